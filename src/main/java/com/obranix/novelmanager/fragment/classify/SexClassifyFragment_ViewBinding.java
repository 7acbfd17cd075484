/*
 * Attaches the views of a SexClassifyFragment layout to its fields and sends clicks on the
 * more-category image to target.onClick(). The constructor looks up every view in source by id and
 * fails if one is missing or has the wrong type. It also keeps the clicked view so that its
 * listener can be removed later. unbind() may run only once after binding. It nulls every field
 * and detaches the listener, so the target holds no view from the layout afterwards.
 */
package com.obranix.novelmanager.fragment.classify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obranix.novelmanager.R;

public class SexClassifyFragment_ViewBinding<T extends SexClassifyFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind() can detach the click listener; the target's moreCategory field is nulled
   * separately.
   */
  private View moreCategoryView;

  @UiThread
  public SexClassifyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.categoryTabLayout = Utils.findRequiredViewAsType(source, R.id.category_tabLayout, "field 'categoryTabLayout'", TabLayout.class);
    // Found as a plain View first because the same view both fills moreCategory and receives the
    // listener; the description names both uses so an error for a missing id reports each.
    View view = Utils.findRequiredView(source, R.id.more_category, "field 'moreCategory' and method 'onClick'");
    target.moreCategory = Utils.castView(view, R.id.more_category, "field 'moreCategory'", ImageView.class);
    moreCategoryView = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // being handled, so rapid taps reach onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.allSortRb = Utils.findRequiredViewAsType(source, R.id.all_sort_rb, "field 'allSortRb'", RadioButton.class);
    target.timeSortRb = Utils.findRequiredViewAsType(source, R.id.time_sort_rb, "field 'timeSortRb'", RadioButton.class);
    target.scoreSortRb = Utils.findRequiredViewAsType(source, R.id.score_sort_rb, "field 'scoreSortRb'", RadioButton.class);
    target.discussSortRb = Utils.findRequiredViewAsType(source, R.id.discuss_sort_rb, "field 'discussSortRb'", RadioButton.class);
    target.sortRadioGroup = Utils.findRequiredViewAsType(source, R.id.sort_radioGroup, "field 'sortRadioGroup'", RadioGroup.class);
    target.allFinishType = Utils.findRequiredViewAsType(source, R.id.all_finish_type, "field 'allFinishType'", RadioButton.class);
    target.endFinishType = Utils.findRequiredViewAsType(source, R.id.end_finish_type, "field 'endFinishType'", RadioButton.class);
    target.noEndFinishType = Utils.findRequiredViewAsType(source, R.id.noEnd_finish_type, "field 'noEndFinishType'", RadioButton.class);
    target.finishTypeRadioGroup = Utils.findRequiredViewAsType(source, R.id.finish_type_radioGroup, "field 'finishTypeRadioGroup'", RadioGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categoryTabLayout = null;
    target.moreCategory = null;
    target.allSortRb = null;
    target.timeSortRb = null;
    target.scoreSortRb = null;
    target.discussSortRb = null;
    target.sortRadioGroup = null;
    target.allFinishType = null;
    target.endFinishType = null;
    target.noEndFinishType = null;
    target.finishTypeRadioGroup = null;
    target.viewPager = null;

    // Clearing the listener drops the anonymous class's reference to target, which would otherwise
    // stay reachable through the view.
    moreCategoryView.setOnClickListener(null);
    moreCategoryView = null;

    this.target = null;
  }
}
