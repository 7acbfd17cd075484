/*
 * IBus event with tag 0x2d that names, by id, the book it concerns.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class DeleteAdapterMsgEvent implements IBus.IEvent {
    public String bookId;

    @Override
    public int getTag() {
        return 0x2d;
    }

    public DeleteAdapterMsgEvent(String bookId){
        this.bookId = bookId;
    }
}
