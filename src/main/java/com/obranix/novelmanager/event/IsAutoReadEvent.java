/*
 * Field-less IBus event with tag 0x4a, the same tag BeginReadEvent returns.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class IsAutoReadEvent implements IBus.IEvent {


    @Override
    public int getTag() {
        return 0x4a;
    }
}
