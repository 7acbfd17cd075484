package com.obranix.novelmanager.bean.booklist;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of bookshelf/add_book: {result, msg}; nothing reads its content.
 */
public class BookAddBean extends Base {

    /**
     * There are no accessors, so neither field can be read outside this class. Only what Base
     * offers is usable.
     */
    private String result;
    private String msg;
}
