/*
 * IBus event with tag 0x33 carrying one book id. DownItemRefreshEvent returns the same tag.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class DownloadQueueDeleteEvent implements IBus.IEvent {
    public String bookId;

    @Override
    public int getTag() {
        return 0x33;
    }

    public DownloadQueueDeleteEvent(String bookId) {
        this.bookId = bookId;
    }
}
