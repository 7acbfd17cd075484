/*
 * IBus event with tag 0x2b carrying one category string, set through the constructor.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class ClassifyConditionReallyEvent implements IBus.IEvent {
    public String category;

    @Override
    public int getTag() {
        return 0x2b;
    }

    public ClassifyConditionReallyEvent(String category){
        this.category = category;
    }

}
