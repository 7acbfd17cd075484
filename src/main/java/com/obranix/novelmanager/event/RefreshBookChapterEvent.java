/*
 * Field-less IBus event whose only content is the tag 0x19.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class RefreshBookChapterEvent implements IBus.IEvent {


    @Override
    public int getTag() {
        return 0x19;
    }
}
