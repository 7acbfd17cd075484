/*
 * IBus event with tag 0x0f carrying a list of strings and a sex string. The constructor stores the
 * list reference; it does not copy the list.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

import java.util.List;

public class CategorysRefreshEvent implements IBus.IEvent {
    public List<String> list;
    public String sex;

    @Override
    public int getTag() {
        return 0x0f;
    }
    public CategorysRefreshEvent(List<String> list,String sex){
        this.list = list;
        this.sex = sex;
    }
}
