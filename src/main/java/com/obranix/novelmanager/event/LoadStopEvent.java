/*
 * IBus event with tag 0x3d carrying a book id. The constructor does not set chapter, so it stays
 * zero until assigned.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class LoadStopEvent implements IBus.IEvent {
    public int chapter;
    public String bookID;

    public LoadStopEvent(String bookID) {
        this.bookID = bookID;
    }

    @Override
    public int getTag() {
        return 0x3d;
    }
}
