/*
 * Holds the parsed login reply: msg, which the login flow checks, and a DataBean with the
 * signed-in user's id, token and profile strings. The class has only getters, so nothing changes
 * after parsing, and getData() returns null whenever the reply had no data object.
 */
package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of user/login/: {result, msg, data:{user_id, token, phone, avatar, nickname, birth}}.
 * LoginPresent treats msg "登录成功" as success.
 */
public class LoginBean extends Base {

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

        private String user_id;
        /**
         * The token is kept exactly as received; nothing here checks or transforms it.
         */
        private String token;
        private String phone;
        private String avatar;
        private String nickname;
        private String birth;

        public String getUser_id() {
            return user_id;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getBirth() {
            return birth;
        }
    }
}
