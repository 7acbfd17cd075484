/*
 * Holds a user profile reply: msg plus a DataBean of profile and reading figures, all strings
 * behind read-only getters. Counts such as chapters_read, today_chatpers and ticket must be parsed
 * by the caller, and a reply without data leaves getData() null.
 */
package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of user/get_user_info and user/update_user_info: {result, msg, data:{avatar, nickname,
 * sex, birth, chapters_read, today_chatpers, ticket, level}}, all strings; level "1".."6".
 */
public class UserInfoBean extends Base {

    private String result;
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String avatar;
        private String nickname;
        private String sex;
        private String birth;
        private String chapters_read;
        private String today_chatpers;
        private String ticket;
        /**
         * level is text, so comparing levels needs Integer.parseInt; as strings, "10" would sort
         * before "2".
         */
        private String level;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getBirth() {
            return birth;
        }

        public String getChapters_read() {
            return chapters_read;
        }

        public String getToday_chatpers() {
            return today_chatpers;
        }

        public String getTicket() {
            return ticket;
        }

        public String getLevel() {
            return level;
        }
    }
}
