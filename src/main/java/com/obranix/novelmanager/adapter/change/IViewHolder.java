/*
 * Contract for a list row: create its view, find its children, bind item data and handle taps.
 */
package com.obranix.novelmanager.adapter.change;

import android.view.View;
import android.view.ViewGroup;

public interface IViewHolder<T> {
    View createItemView(ViewGroup parent);
    void initView();
    void onBind(T data, int position);
    void onClick();
}
