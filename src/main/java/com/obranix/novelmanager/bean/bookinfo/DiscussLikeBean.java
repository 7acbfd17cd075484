package com.obranix.novelmanager.bean.bookinfo;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of book/comment_like: {result, msg}; msg is shown.
 */
public class DiscussLikeBean extends Base {

    /**
     * result has no getter, so callers cannot tell success from failure here. Only msg can be
     * read.
     */
    private String result;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
