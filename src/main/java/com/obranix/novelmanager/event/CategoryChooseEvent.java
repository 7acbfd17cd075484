/*
 * IBus event with tag 0x2a carrying a list position and a sex string, both set by the constructor.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class CategoryChooseEvent implements IBus.IEvent {
    public int position;
    public String sex;

    @Override
    public int getTag() {
        return 0x2a;
    }
    public CategoryChooseEvent(int position,String sex){
        this.position = position;
        this.sex = sex;
    }
}
