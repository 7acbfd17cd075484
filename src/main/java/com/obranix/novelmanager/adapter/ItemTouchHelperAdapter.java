/*
 * Callbacks that let a list adapter move an item or remove one by position.
 */
package com.obranix.novelmanager.adapter;

public interface ItemTouchHelperAdapter {

    public boolean onItemMove(int fromPosition, int toPosition);

    public void onItemDismiss(int position);

}
