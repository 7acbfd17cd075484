/*
 * IBus event with tag 0x79 that holds a DownloadQueue job by reference. Changes to the job's flags
 * are therefore visible through the event.
 */
package com.obranix.novelmanager.event;

import cn.droidlover.xdroidmvp.event.IBus;

import com.obranix.novelmanager.bean.support.DownloadQueue;

public class DownLoadBookEvent implements IBus.IEvent {

    public DownloadQueue downloadQueue;

    public DownLoadBookEvent(DownloadQueue downloadQueue) {
        this.downloadQueue = downloadQueue;
    }

    @Override
    public int getTag() {
        return 0x79;
    }
}
