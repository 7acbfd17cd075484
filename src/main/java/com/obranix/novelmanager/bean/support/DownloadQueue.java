/*
 * Describes one book download job: the book name and id, start and end bounds over a chapter list,
 * and flags for pausing, cancelling and finishing. It also travels as an IBus event with tag 33.
 */
package com.obranix.novelmanager.bean.support;

import cn.droidlover.xdroidmvp.event.IBus;

import com.obranix.novelmanager.bean.read.BookMixAToc;

import java.io.Serializable;
import java.util.List;

public class DownloadQueue implements Serializable,IBus.IEvent {

    public String bookName;
    public String bookId;
    public int start;
    public int end;
    public List<BookMixAToc.ChaptersBean> list;
    public boolean isStartDownload = true;//是否从头开始存储
    public boolean isCancel = false;//是否在下载中停止
    public boolean isFinish = false;//是否下载完毕
    public boolean isPause = false;

    @Override
    public int getTag() {
        return 33;
    }

    public DownloadQueue() {

    }

    /**
     * Does not set bookId, which stays null until it is assigned separately.
     */
    public DownloadQueue(String bookName, List<BookMixAToc.ChaptersBean> list, int start, int end) {
        this.bookName = bookName;
        this.list = list;
        this.start = start;
        this.end = end;
    }
}
