package com.obranix.novelmanager.bean.notice;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of user/set_user_notice_state: {result, msg}; nothing reads its content.
 */
public class NoticeResultBean extends Base {

    /**
     * Without getters, the outcome of setting the notice state cannot be read outside this class.
     */
    private String result;
    private String msg;
}
