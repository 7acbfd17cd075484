/*
 * IBus event with tag 0x17 carrying one sort string passed to the constructor.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class ClassifyConditionRefreshEvent implements IBus.IEvent {
    public String sort;

    @Override
    public int getTag() {
        return 0x17;
    }

    public ClassifyConditionRefreshEvent(String sort){
        this.sort = sort;
    }

}
