package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of the ticket calls: {result, msg, num, data:[{title, num, create_date}]}. num is the
 * balance as text, "" when the user has none; data is the ticket record list, 20 a page.
 */
public class BookTicketBean extends Base {

    private String result;
    private String msg;
    /**
     * This is the balance, not DataBean.num, which is one record's change. Integer.parseInt("")
     * throws NumberFormatException, so test for "" first.
     */
    private String num;
    private List<DataBean> data;

    public BookTicketBean() {
    }

    public String getNum() {
        return num;
    }

    /**
     * Only the balance has a setter, so code can change it without a new reply.
     */
    public void setNum(String num) {
        this.num = num;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One ticket record: what it was for, the change ("+1", "-1") and when.
     */
    public static class DataBean {

        private String title;
        /**
         * Integer.parseInt accepts the sign: "+1" gives 1 and "-1" gives -1.
         */
        private String num;
        private String create_date;

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public String getCreate_date() {
            return create_date;
        }
    }
}
