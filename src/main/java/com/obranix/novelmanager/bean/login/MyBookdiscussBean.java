/*
 * Holds one page of the user's own reviews as DataBean entries, each tied to its book by book_id
 * and name. Every value, the counts included, stays text behind read-only getters, and a reply
 * without data leaves getData() null.
 */
package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of book/user_comments: {result, msg, data:[{comment_id, book_id, name, content, star,
 * create_date, like_num, comment_num}]}, the user's own reviews, 20 a page; name is the book's.
 */
public class MyBookdiscussBean extends Base {

    private String result;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String comment_id;
        private String book_id;
        private String name;
        private String content;
        private String star;
        private String create_date;
        /**
         * like_num and comment_num are counts in text form, such as "3", so a caller that sorts or
         * adds them must parse them first.
         */
        private String like_num;
        private String comment_num;

        public String getComment_id() {
            return comment_id;
        }

        public String getBook_id() {
            return book_id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getStar() {
            return star;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getLike_num() {
            return like_num;
        }

        public String getComment_num() {
            return comment_num;
        }
    }
}
