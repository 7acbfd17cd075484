/*
 * Extends the base contract for reading: the presenter asks for a book's chapter list and a
 * chapter's text, and the view receives the list, chapter data tagged with an int, or a net error
 * tagged with an int.
 */
package com.obranix.novelmanager.present;

import com.obranix.novelmanager.bean.read.BookMixAToc;
import com.obranix.novelmanager.bean.read.ChapterRead;

import java.util.List;

public interface BookReadContract {
    interface View extends BaseContract.BaseView {
        void showBookToc(List<BookMixAToc.ChaptersBean> doc);

        void showChapterRead(ChapterRead.DataBean doc, int num);

        void netError(int num);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getBookMixAToc(String view, String num);

        void getChapterRead(String view, int num);
    }
}
