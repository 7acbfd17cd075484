/*
 * Carries the parsed bookshelf list as DataBean entries, one per book, each holding id, name,
 * author, cover and latest update as read-only strings. getData() returns the stored reference, so
 * it is null if the parser set no list.
 */
package com.obranix.novelmanager.bean.booklist;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of the bookshelf list: {result, msg, data:[{book_id, name, author, cover, last_update_content,
 * last_update_time}]}; cover is "" when the book has none.
 */
public class BookListBean extends Base {

    private String result;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Has no setters, so entries can't be edited after parsing; last_update_time stays the raw
     * text of the reply.
     */
    public static class DataBean {

        private String book_id;
        private String name;
        private String author;
        private String cover;
        private String last_update_content;
        private String last_update_time;

        public String getBook_id() {
            return book_id;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getCover() {
            return cover;
        }

        public String getLast_update_content() {
            return last_update_content;
        }

        public String getLast_update_time() {
            return last_update_time;
        }
    }
}
