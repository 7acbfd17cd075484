/*
 * IBus event with tag 0x2e carrying the id of one book, set by the constructor.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class DownLoadDeleteEvent implements IBus.IEvent {
    public String bookId;

    public DownLoadDeleteEvent(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public int getTag() {
        return 0x2e;
    }
}
