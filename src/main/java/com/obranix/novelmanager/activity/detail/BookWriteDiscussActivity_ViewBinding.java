/*
 * Binds BookWriteDiscussActivity's annotated view fields to the views in its layout and routes
 * top_img clicks to the activity's onClick. The constructor looks up each required view by id and
 * stores it in the target's fields, and unbind clears those fields and the click listener. unbind
 * can run only once per binding.
 */
package com.obranix.novelmanager.activity.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.view.ChangeStarView;

public class BookWriteDiscussActivity_ViewBinding<T extends BookWriteDiscussActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the top_img view so unbind can remove the click listener set on it.
   */
  private View view2131624580;

  @UiThread
  public BookWriteDiscussActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is missing, and the description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.top_img, "field 'topImg' and method 'onClick'");
    target.topImg = Utils.castView(view, R.id.top_img, "field 'topImg'", ImageView.class);
    view2131624580 = view;
    // The debouncing listener drops rapid repeated clicks before forwarding one to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sendWord = Utils.findRequiredViewAsType(source, R.id.send_word, "field 'sendWord'", TextView.class);
    target.starBar1 = Utils.findRequiredViewAsType(source, R.id.starBar1, "field 'starBar1'", ChangeStarView.class);
    target.score1 = Utils.findRequiredViewAsType(source, R.id.score1, "field 'score1'", TextView.class);
    target.writeContent = Utils.findRequiredViewAsType(source, R.id.write_content, "field 'writeContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topImg = null;
    target.sendWord = null;
    target.starBar1 = null;
    target.score1 = null;
    target.writeContent = null;

    // Removing the listener stops the view from calling back into the activity after unbinding.
    view2131624580.setOnClickListener(null);
    view2131624580 = null;

    this.target = null;
  }
}
