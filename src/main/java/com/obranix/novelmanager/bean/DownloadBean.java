package com.obranix.novelmanager.bean;

import com.obranix.novelmanager.bean.base.Base;
import com.obranix.novelmanager.bean.support.DownloadQueue;

import java.util.List;

/**
 * Process-wide holder for the download queue list, reached through getInstance. Its constructor is
 * not private, so it can also be built directly with new.
 */
public class DownloadBean extends Base {
    private static DownloadBean downloadBean;
    private List<DownloadQueue> list;


    /**
     * Double-checked lazy creation. Because the field is not volatile, a thread may see the
     * reference before construction is finished.
     */
    public static DownloadBean getInstance() {
        if (downloadBean == null) {
            synchronized (DownloadBean.class) {
                if (downloadBean == null) {
                    downloadBean = new DownloadBean();
                }
            }
        }
        return downloadBean;
    }

    public List<DownloadQueue> getList() {
        // Null until setList is called. The same list object is shared by every caller, and no
        // copy is made.
        return list;
    }

    public void setList(List<DownloadQueue> list) {
        this.list = list;
    }
}
