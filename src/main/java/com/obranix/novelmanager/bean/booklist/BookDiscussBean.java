package com.obranix.novelmanager.bean.booklist;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of book/create_comment and book/create_comment_follow: {result, msg}; msg is shown.
 */
public class BookDiscussBean extends Base {

    /**
     * Only msg is exposed, so success and failure alike surface as the message text.
     */
    private String result;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
