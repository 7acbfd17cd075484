package com.obranix.novelmanager.bean.notice;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of pushs/get_all_list: {result, msg}; nothing reads its content.
 */
public class NoticeBean extends Base {

    /**
     * Neither field has a getter, so only what Base provides can be read from this reply.
     */
    private String result;
    private String msg;
}
