package com.obranix.novelmanager.bean.notice;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of user/get_user_notice_state: {result, msg, data:[{send_notice}]}, one entry, "1" = push
 * on, "0" = off.
 */
public class NoticeStateBean extends Base {

    private String result;
    private String msg;
    /**
     * Read the state as data.get(0). An empty list makes that throw IndexOutOfBoundsException, so
     * check the size first.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String send_notice;

        public String getSend_notice() {
            return send_notice;
        }
    }
}
