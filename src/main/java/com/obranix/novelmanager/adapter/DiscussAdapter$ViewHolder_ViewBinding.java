/*
 * Connects the fields of a DiscussAdapter.ViewHolder to the views of one comment row, and detaches
 * them again later. ButterKnife.bind in the holder's constructor finds this class by the holder's
 * class name plus "_ViewBinding" and builds it, so every field is set before the holder is used.
 * unbind reverses this, and it may run only once.
 */
package com.obranix.novelmanager.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.view.StarView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DiscussAdapter$ViewHolder_ViewBinding<T extends DiscussAdapter.ViewHolder> implements Unbinder {
  /**
   * This is the holder whose fields get filled. unbind sets it to null, and after that the binding
   * is spent.
   */
  protected T target;

  @UiThread
  public DiscussAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds a view by its id under source and casts it to the given class. If an id is
    // missing or the view has the wrong type, ButterKnife throws, and the message names the quoted
    // field. So the layout must contain all nine ids.
    target.discussImg = Utils.findRequiredViewAsType(source, R.id.discuss_img, "field 'discussImg'", CircleImageView.class);
    target.discussWriter = Utils.findRequiredViewAsType(source, R.id.discuss_writer, "field 'discussWriter'", TextView.class);
    target.discussPosition = Utils.findRequiredViewAsType(source, R.id.discuss_position, "field 'discussPosition'", TextView.class);
    target.discussComment = Utils.findRequiredViewAsType(source, R.id.discuss_comment, "field 'discussComment'", TextView.class);
    target.discussDate = Utils.findRequiredViewAsType(source, R.id.discuss_date, "field 'discussDate'", TextView.class);
    target.upNum = Utils.findRequiredViewAsType(source, R.id.up_num, "field 'upNum'", CheckBox.class);
    target.discussNum = Utils.findRequiredViewAsType(source, R.id.discuss_num, "field 'discussNum'", TextView.class);
    target.starBar = Utils.findRequiredViewAsType(source, R.id.starBar, "field 'starBar'", StarView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind ends here and throws, instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.discussImg = null;
    target.discussWriter = null;
    target.discussPosition = null;
    target.discussComment = null;
    target.discussDate = null;
    target.upNum = null;
    target.discussNum = null;
    target.starBar = null;
    target.score = null;

    this.target = null;
  }
}
