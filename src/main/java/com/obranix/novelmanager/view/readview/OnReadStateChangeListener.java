/*
 * Callbacks through which a reading view reports chapter and page changes, chapter load failures,
 * and touch and page-turn events to its host.
 */
package com.obranix.novelmanager.view.readview;

/**
 * 阅读状态改变监听器
 */

public interface OnReadStateChangeListener {
    //章节切换
    void onChapterChanged(int chapterIndex);

    //页面切换
    void onPageChanged(int chapterIndex, int pageIndex);

    //加载章节失败
    void onLoadChapterFailure(int chapterIndex);

    void onFlip();

    //中心被点击
    void onCenterClick();

    boolean onTouch();

    void center();

    //翻到下一页
    boolean nextPage();

    //翻到上一页
    boolean prePage();

    //取消
    void cancel();
}
