/*
 * IBus event with tag 0x4a carrying one success flag, set at construction and read through
 * getIsSuccess.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class BeginReadEvent implements IBus.IEvent {
    boolean isSuccess;

    @Override
    public int getTag() {
        return 0x4a;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public BeginReadEvent(boolean isSuccess){
        this.isSuccess = isSuccess;
    }
}
