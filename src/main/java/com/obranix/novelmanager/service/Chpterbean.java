/*
 * Holds a chapter list from BookMixAToc in one lazily created shared instance, so code that sets
 * the list and code that reads it see the same object. The list is null until setList is called,
 * and the public constructor can still create separate instances.
 */
package com.obranix.novelmanager.service;

import com.obranix.novelmanager.bean.DownloadBean;
import com.obranix.novelmanager.bean.base.Base;
import com.obranix.novelmanager.bean.read.BookMixAToc;

import java.util.List;

public class Chpterbean extends Base {
    private static Chpterbean chpterbean = null;

    public static Chpterbean getInstance() {
        if (chpterbean == null) {
            synchronized (DownloadBean.class) {
                if (chpterbean == null) {
                    chpterbean = new Chpterbean();
                }
            }
        }
        return chpterbean;
    }

    public Chpterbean() {
    }

    private List<BookMixAToc.ChaptersBean> list;

    public List<BookMixAToc.ChaptersBean> getList() {
        return list;
    }

    public void setList(List<BookMixAToc.ChaptersBean> list) {
        this.list = list;
    }
}
