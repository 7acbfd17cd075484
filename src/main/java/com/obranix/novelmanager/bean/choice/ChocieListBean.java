package com.obranix.novelmanager.bean.choice;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of book/page_select_list: {result, msg}; nothing reads its content.
 */
public class ChocieListBean extends Base {

    /**
     * With no getters, neither field can be read outside this class, whatever the reply holds.
     */
    private String result;
    private String msg;
}
