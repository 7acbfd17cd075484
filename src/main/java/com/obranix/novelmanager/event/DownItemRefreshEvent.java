/*
 * IBus event with tag 0x33 carrying a book name and a chapter number. DownloadQueueDeleteEvent
 * returns the same tag.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class DownItemRefreshEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 0x33;
    }

    public String bookName;
    public int chapter;

    public DownItemRefreshEvent(String bookName,int chapter){
        this.bookName = bookName;
        this.chapter = chapter;
    }
}
