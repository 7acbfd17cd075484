/*
 * Holds a login reply whose data has the user id, token, avatar and nickname, but not the phone or
 * birth that LoginBean carries. All values are read through getters only, and a missing data
 * object leaves getData() null.
 */
package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of user/deal_with_openid: {result, msg, data:{user_id, token, avatar, nickname}}.
 */
public class ThreeLoginBean extends Base {

    private String result;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String user_id;
        private String token;
        private String avatar;
        private String nickname;

        public String getUser_id() {
            return user_id;
        }

        public String getToken() {
            return token;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
