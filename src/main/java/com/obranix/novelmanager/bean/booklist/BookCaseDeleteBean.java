package com.obranix.novelmanager.bean.booklist;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of bookshelf/batch_delete_book: {result, msg}; nothing reads its content.
 */
public class BookCaseDeleteBean extends Base {

    /**
     * Neither field has a getter, so the reply's outcome is readable only through what Base
     * provides.
     */
    private String result;
    private String msg;
}
