/*
 * Connects each view field of a LoadAdapter.ViewHolder to the child view with the matching id
 * inside a row's root view, and empties those fields again on unbind. The constructor fills the
 * holder's seven fields and keeps a reference to the holder. unbind nulls the same seven fields
 * and drops that reference, so each binding can be unbound exactly once.
 */
package com.obranix.novelmanager.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.view.CircleTextProgressbar;

public class LoadAdapter$ViewHolder_ViewBinding<T extends LoadAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public LoadAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given type; a missing or mismatched
    // view fails with an error naming the quoted field.
    target.bookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookName'", TextView.class);
    target.progressstate = Utils.findRequiredViewAsType(source, R.id.progress_state, "field 'progressstate'", TextView.class);
    target.cpbProgress = Utils.findRequiredViewAsType(source, R.id.cpb_progress, "field 'cpbProgress'", CircleTextProgressbar.class);
    target.numProgressbar = Utils.findRequiredViewAsType(source, R.id.num_progressbar, "field 'numProgressbar'", TextView.class);
    target.topLinear = Utils.findRequiredViewAsType(source, R.id.top_linear, "field 'topLinear'", LinearLayout.class);
    target.btImg = Utils.findRequiredViewAsType(source, R.id.bt_img, "field 'btImg'", ImageView.class);
    target.btControl = Utils.findRequiredViewAsType(source, R.id.bt_control, "field 'btControl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bookName = null;
    target.progressstate = null;
    target.cpbProgress = null;
    target.numProgressbar = null;
    target.topLinear = null;
    target.btImg = null;
    target.btControl = null;

    this.target = null;
  }
}
