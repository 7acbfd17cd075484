/*
 * Bus event that carries one int count and returns a fixed tag for the xdroidmvp bus.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class BookCaseDownViewEvent implements IBus.IEvent {

    private int num;

    public BookCaseDownViewEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    @Override
    public int getTag() {
        return 0x42;
    }
}
