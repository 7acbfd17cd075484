/*
 * Bus event that says whether the shelf's delete mode is entered (true) or left (false); the tag
 * is fixed.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class ShowDeleteEvent implements IBus.IEvent {

    private boolean isShow;

    public ShowDeleteEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public int getTag() {
        return 0x41;
    }
}
