package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of the send-code calls: {result, msg, data:{code, phone}}; SignUpPresent compares the
 * typed code and phone with these.
 */
public class SendCodeBean extends Base {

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

        /**
         * Kept as text so comparisons match digit for digit. As numbers, "0123" and "123" would
         * wrongly match.
         */
        private String code;
        private String phone;

        public String getCode() {
            return code;
        }

        public String getPhone() {
            return phone;
        }
    }
}
