/*
 * Event carrying a book id, the current chapter number and a progress-state string. It is posted
 * through IBus with the fixed tag 33.
 */
package com.obranix.novelmanager.bean.support;

import cn.droidlover.xdroidmvp.event.IBus;

public class DownloadProgress implements IBus.IEvent {
    public String bookId;
    public int curchapter;
    public String progressstate;

    public DownloadProgress(String bookId, int curchapter, String progressstate) {
        this.bookId = bookId;
        this.curchapter = curchapter;
        this.progressstate = progressstate;
    }

    @Override
    public int getTag() {
        return 33;
    }
}
