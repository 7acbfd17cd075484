package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of user/register/: {result, msg}; "success" means the account was made.
 */
public class RegisterBean extends Base {

    private String result;
    private String msg;

    /**
     * Test with "success".equals(getResult()) so that a missing result reads as failure instead of
     * throwing.
     */
    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
