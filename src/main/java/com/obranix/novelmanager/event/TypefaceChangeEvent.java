/*
 * IBus event with tag 0x4a carrying a typeface name string taken from the constructor.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class TypefaceChangeEvent implements IBus.IEvent {

    public String typename;
    public TypefaceChangeEvent(String type){
        typename = type;
    }

    @Override
    public int getTag() {
        return 0x4a;
    }
}
