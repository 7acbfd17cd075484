package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of user/check_sms_code: {result, msg, data:{user_id, token}}. A wrong code comes without
 * data; that counts as no data, so ForgetPwdPresent goes to onFail ("请输入正确的验证码").
 */
public class CheckCodeResultBean extends Base {

    private String result;
    private String msg;
    private DataBean data;

    /**
     * Only data decides. result and msg play no part, and data with empty user_id or token still
     * counts as not null.
     */
    @Override
    public boolean isNull() {
        return data == null;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String user_id;
        private String token;

        public String getUser_id() {
            return user_id;
        }

        public String getToken() {
            return token;
        }
    }
}
