/*
 * IBus event with tag 0x3e carrying the id of the book it refers to.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class ReDownLoadEvent implements IBus.IEvent {

    public String bookId;

    public ReDownLoadEvent(String bookId){
        this.bookId = bookId;
    }

    @Override
    public int getTag() {
        return 0x3e;
    }
}
