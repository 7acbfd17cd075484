/*
 * Field-less IBus event whose only content is the tag 0x2b.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class BookCaseRefreshEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 0x2b;
    }
}
