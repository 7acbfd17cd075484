/*
 * Binds CommentDetailActivity's views with Butter Knife. The constructor looks up each view by id
 * in the source view and casts it into the activity's matching field. It also routes clicks on
 * back and comment_Text to target.onClick through debouncing listeners. unbind reverses every
 * step: it nulls each bound field, detaches both listeners and drops the target, so a second call
 * throws. A missing view or one of the wrong type fails during lookup in the constructor.
 */
package com.obranix.novelmanager.activity.rank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerContentLayout;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.view.StarView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentDetailActivity_ViewBinding<T extends CommentDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener it installed.
   */
  private View backView;

  /**
   * Held for the same reason; comment_Text has no field on the activity, only a click binding.
   */
  private View commentTextView;

  @UiThread
  public CommentDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.xRecyclerContentLayout = Utils.findRequiredViewAsType(source, R.id.xRecyclerContentLayout, "field 'xRecyclerContentLayout'", XRecyclerContentLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightTxt = Utils.findRequiredViewAsType(source, R.id.right_txt, "field 'rightTxt'", TextView.class);
    target.rightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImg'", ImageView.class);
    target.discussImg = Utils.findRequiredViewAsType(source, R.id.discuss_img, "field 'discussImg'", CircleImageView.class);
    target.discussWriter = Utils.findRequiredViewAsType(source, R.id.discuss_writer, "field 'discussWriter'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'name'", EditText.class);
    target.discussPosition = Utils.findRequiredViewAsType(source, R.id.discuss_position, "field 'discussPosition'", TextView.class);
    target.discussComment = Utils.findRequiredViewAsType(source, R.id.discuss_comment, "field 'discussComment'", TextView.class);
    target.discussDate = Utils.findRequiredViewAsType(source, R.id.discuss_date, "field 'discussDate'", TextView.class);
    target.discussNum = Utils.findRequiredViewAsType(source, R.id.discuss_num, "field 'discussNum'", TextView.class);
    // One lookup serves both the field cast and the listener, so each holds the same view.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    backView = view;
    // The debouncing listener suppresses further clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", LinearLayout.class);
    target.framelayout = Utils.findRequiredViewAsType(source, R.id.framelayout, "field 'framelayout'", FrameLayout.class);
    target.starView = Utils.findRequiredViewAsType(source, R.id.starBar, "field 'starView'", StarView.class);
    // The description names only the method, because this view is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.comment_Text, "method 'onClick'");
    commentTextView = view;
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
    // Guards against a second unbind, since every reference below is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRecyclerContentLayout = null;
    target.title = null;
    target.rightTxt = null;
    target.rightImg = null;
    target.discussImg = null;
    target.discussWriter = null;
    target.name = null;
    target.discussPosition = null;
    target.discussComment = null;
    target.discussDate = null;
    target.discussNum = null;
    target.back = null;
    target.layout2 = null;
    target.framelayout = null;
    target.starView = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    backView.setOnClickListener(null);
    backView = null;
    commentTextView.setOnClickListener(null);
    commentTextView = null;

    // Clearing the target last makes any later unbind call fail the check above.
    this.target = null;
  }
}
