package com.obranix.novelmanager.view.readview;

/**
 * 书本状态，用来描述当前章节和书籍的状态
 */
public enum BookStatus {
    /**
     * Status values the read view uses for page turns and chapter loads.
     */
    NO_PRE_PAGE,//没有前页
    NO_NEXT_PAGE,//没有后页
    PRE_CHAPTER_LOAD_FAILURE,//加载前一章失败
    NEXT_CHAPTER_LOAD_FAILURE,//加载下一章失败
    LOAD_SUCCESS;//加载成功
}
