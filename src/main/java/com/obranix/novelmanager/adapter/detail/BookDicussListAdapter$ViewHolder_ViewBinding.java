/*
 * Connects each annotated view field of BookDicussListAdapter.ViewHolder to its view in a
 * discussion row, and clears them again. The constructor looks up every id in the row view through
 * Utils.findRequiredViewAsType, which throws if a view is missing or has another type, so the row
 * layout must contain all nine ids. unbind sets the same fields and the held target to null. It
 * may run only once, since a second call finds no target and throws IllegalStateException.
 */
package com.obranix.novelmanager.adapter.detail;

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

/**
 * ButterKnife.bind in the holder constructor finds this class by the holder's binary name plus
 * "_ViewBinding", so the name must keep matching the nested holder.
 */
public class BookDicussListAdapter$ViewHolder_ViewBinding<T extends BookDicussListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BookDicussListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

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
