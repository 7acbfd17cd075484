package com.obranix.novelmanager.bean;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of user/get_user_rank: {result, msg, data:{total_num, rank}}; total_num is the chapters
 * read in all, rank one of 跑堂, 厨子, 酒保, 账房, 掌柜, 大掌柜.
 */
public class LevelBean extends Base {

    private String result;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Both arrive as text. total_num must be parsed before any arithmetic.
         */
        private String total_num;
        private String rank;

        public String getTotal_num() {
            return total_num;
        }

        public String getRank() {
            return rank;
        }
    }
}
