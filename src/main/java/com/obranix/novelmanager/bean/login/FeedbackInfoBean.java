package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of user/get_feedback: {result, msg, data:[{description, reply, create_date}]}, oldest
 * first. description is the user's text, reply the answer ("" while there is none).
 */
public class FeedbackInfoBean extends Base {

    private String result;
    private String msg;
    /**
     * The newest entry is at the last index: with 3 entries it is data.get(2).
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String description;
        /**
         * Test with isEmpty, not just a null check, to find items still waiting for an answer.
         */
        private String reply;
        private String create_date;

        public String getDescription() {
            return description;
        }

        public String getReply() {
            return reply;
        }

        public String getCreate_date() {
            return create_date;
        }
    }
}
