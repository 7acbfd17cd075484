/*
 * Bus event with no fields; getTag returns the constant 57 for every instance.
 */
package com.obranix.novelmanager.service;

import cn.droidlover.xdroidmvp.event.IBus;

public class DownendEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 57;
    }
}
