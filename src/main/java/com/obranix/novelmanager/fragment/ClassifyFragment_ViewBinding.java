/*
 * Binds ClassifyFragment's view fields from a source view and routes clicks on the avatar image
 * and the search view to its onClick. findRequiredView and findRequiredViewAsType throw if an id
 * is missing or has the wrong type, and the quoted description names the field or method in that
 * error. DebouncingOnClickListener drops rapid repeat clicks. unbind clears every field and both
 * listeners and may run only once.
 */
package com.obranix.novelmanager.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.assistne.icondottextview.IconDotTextView;
import com.obranix.novelmanager.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ClassifyFragment_ViewBinding<T extends ClassifyFragment> implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared, so a second unbind
   * throws.
   */
  protected T target;

  /**
   * Held so unbind can detach the click listener from the search view.
   */
  private View view2131624125;

  /**
   * Held so unbind can detach the click listener from the avatar image.
   */
  private View view2131624480;

  @UiThread
  public ClassifyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topImg = Utils.findRequiredViewAsType(source, R.id.top_img, "field 'topImg'", IconDotTextView.class);
    // This view is both a bound field and a click target, so its description names both.
    view = Utils.findRequiredView(source, R.id.top_img_bottom, "field 'topImgBottom' and method 'onClick'");
    target.topImgBottom = Utils.castView(view, R.id.top_img_bottom, "field 'topImgBottom'", CircleImageView.class);
    view2131624480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.buttonMale = Utils.findRequiredViewAsType(source, R.id.button_male, "field 'buttonMale'", RadioButton.class);
    target.buttonFemale = Utils.findRequiredViewAsType(source, R.id.button_female, "field 'buttonFemale'", RadioButton.class);
    target.myTabLayout = Utils.findRequiredViewAsType(source, R.id.myTabLayout, "field 'myTabLayout'", RadioGroup.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.llClassify = Utils.findRequiredViewAsType(source, R.id.ll_classify, "field 'llClassify'", LinearLayout.class);
    target.containerClassify = Utils.findRequiredViewAsType(source, R.id.container_classify, "field 'containerClassify'", FrameLayout.class);
    // The search view is only a click target and is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.search, "method 'onClick'");
    view2131624125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topImg = null;
    target.topImgBottom = null;
    target.buttonMale = null;
    target.buttonFemale = null;
    target.myTabLayout = null;
    target.topTitle = null;
    target.llClassify = null;
    target.containerClassify = null;

    // Listeners are removed so that views outliving the binding stop calling into the fragment.
    view2131624480.setOnClickListener(null);
    view2131624480 = null;
    view2131624125.setOnClickListener(null);
    view2131624125 = null;

    this.target = null;
  }
}
