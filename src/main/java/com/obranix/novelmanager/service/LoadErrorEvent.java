/*
 * Bus event carrying a book id and a readable error message, posted when a chapter request fails.
 */
package com.obranix.novelmanager.service;

import cn.droidlover.xdroidmvp.event.IBus;

public class LoadErrorEvent implements IBus.IEvent {
    public String bookID;
    public String Info;

    @Override
    public int getTag() {
        return 73;
    }

    public LoadErrorEvent(String bookID,String Info) {
        this.bookID = bookID;
        this.Info=Info;
    }
}
