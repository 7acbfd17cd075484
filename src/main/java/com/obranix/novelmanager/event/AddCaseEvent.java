/*
 * Field-less IBus event marked by tag 0x0f, which CategorysRefreshEvent also returns.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class AddCaseEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 0x0f;
    }
}
