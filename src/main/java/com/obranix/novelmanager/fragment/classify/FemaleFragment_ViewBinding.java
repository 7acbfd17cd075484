/*
 * Connects FemaleFragment's view fields to the views in its layout and its onClick method to the
 * more_category button, and later undoes both. The constructor must run on the UI thread with the
 * inflated root as source, before the fragment uses any bound field. unbind nulls every field and
 * removes the click listener. A second call throws IllegalStateException because target is already
 * cleared.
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

public class FemaleFragment_ViewBinding<T extends FemaleFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the button whose click listener was set, so unbind can remove the listener that holds
   * the fragment.
   */
  private View view2131624334;

  @UiThread
  public FemaleFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has the wrong type, and
    // names the field in the message.
    target.categoryTabLayout = Utils.findRequiredViewAsType(source, R.id.category_tabLayout, "field 'categoryTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.more_category, "field 'moreCategory' and method 'onClick'");
    target.moreCategory = Utils.castView(view, R.id.more_category, "field 'moreCategory'", ImageView.class);
    view2131624334 = view;
    // The debouncing listener drops a click that comes right after one already handled, so a
    // double tap starts the blur and the tag screen only once.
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

    view2131624334.setOnClickListener(null);
    view2131624334 = null;

    this.target = null;
  }
}
