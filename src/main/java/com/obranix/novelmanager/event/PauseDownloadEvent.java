/*
 * IBus event with tag 0x55 carrying a book name and a pause state, which is held as a String
 * rather than a boolean.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class PauseDownloadEvent implements IBus.IEvent {

    public String bookName;
    public String isPause;

    public PauseDownloadEvent(String bookName,String isPause){
        this.bookName = bookName;
        this.isPause = isPause;
    }

    @Override
    public int getTag() {
        return 0x55;
    }
}
