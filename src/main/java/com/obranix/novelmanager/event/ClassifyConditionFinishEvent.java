/*
 * IBus event with tag 0x21 carrying a single finish_type string supplied by the sender.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class ClassifyConditionFinishEvent implements IBus.IEvent {
    public String finish_type;

    @Override
    public int getTag() {
        return 0x21;
    }

    public ClassifyConditionFinishEvent(String finish_type){
        this.finish_type = finish_type;
    }

}
