package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of user/check_feedback and user/check_comment_follow: {result, msg, newcount}, the number
 * of unread replies.
 */
public class FeedbackBean extends Base {

    private String result;
    private String msg;
    /**
     * An int, so if the reply omits it the count reads 0, the same as nothing unread.
     */
    private int newcount;

    public int getNewcount() {
        return newcount;
    }
}
