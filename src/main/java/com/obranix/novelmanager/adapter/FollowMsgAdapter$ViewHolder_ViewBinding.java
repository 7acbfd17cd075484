/*
 * Connects the seven view fields of a FollowMsgAdapter.ViewHolder to one row's views, and clears
 * them again in unbind. ButterKnife.bind in the holder's constructor finds this class by name and
 * builds it, so the fields are set before the holder is used.
 */
package com.obranix.novelmanager.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranix.novelmanager.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FollowMsgAdapter$ViewHolder_ViewBinding<T extends FollowMsgAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FollowMsgAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each view is found by its id under source and cast to the given class. A missing id or a
    // wrong type throws, and the message names the quoted field. So discuss_follow_item must hold
    // all seven ids.
    target.followImg = Utils.findRequiredViewAsType(source, R.id.follow_img, "field 'followImg'", CircleImageView.class);
    target.followWriter = Utils.findRequiredViewAsType(source, R.id.follow_writer, "field 'followWriter'", TextView.class);
    target.followDate = Utils.findRequiredViewAsType(source, R.id.follow_date, "field 'followDate'", TextView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'follow'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    target.tvSelfContent = Utils.findRequiredViewAsType(source, R.id.tv_self_content, "field 'tvSelfContent'", TextView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.followImg = null;
    target.followWriter = null;
    target.followDate = null;
    target.follow = null;
    target.tvUser = null;
    target.tvSelfContent = null;
    target.bookName = null;

    // Clearing the target marks this binding as spent, which is what the null check above detects.
    this.target = null;
  }
}
