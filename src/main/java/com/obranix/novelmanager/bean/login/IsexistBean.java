package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Generic reply {result, msg}: "success" or "failure" with a message (is_user_exist: "success" = the phone is registered).
 */
public class IsexistBean extends Base {

    private String result;
    private String msg;

    /**
     * Write "success".equals(getResult()) so that an absent result gives false rather than a
     * NullPointerException.
     */
    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
