/*
 * Field-less IBus event whose only content is the tag 0x21.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class BookCaseDeleteEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 0x21;
    }
}
