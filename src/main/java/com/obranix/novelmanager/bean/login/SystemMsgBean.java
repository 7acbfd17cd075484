package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of user/system_message: {result, msg, data:[{title, content, create_date}]}, 20 a page.
 */
public class SystemMsgBean extends Base {

    private String result;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable: SystemMsgDetailActivity gets it as the extra "msg".
     */
    public static class DataBean implements Serializable {

        /**
         * Every field is a String, which is Serializable, so the item can travel as an extra. A
         * non-serializable field added here would make that fail.
         */
        private String title;
        private String content;
        private String create_date;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_date() {
            return create_date;
        }
    }
}
