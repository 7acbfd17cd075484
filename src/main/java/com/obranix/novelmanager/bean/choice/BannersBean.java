package com.obranix.novelmanager.bean.choice;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of banner/banner_list: {result, msg, data:[{img}]}, the pictures the choice tab
 * cycles through.
 */
public class BannersBean extends Base {

    private String result;
    private String msg;
    /**
     * If never filled, data stays null rather than empty, so check it before cycling through
     * pictures.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String img;

        public String getImg() {
            return img;
        }
    }
}
