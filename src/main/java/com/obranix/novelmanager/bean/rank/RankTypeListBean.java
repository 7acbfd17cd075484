package com.obranix.novelmanager.bean.rank;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of the book list calls (rank, search, category, choice lists): {result, msg,
 * data:[{book_id, name, author, category, cover, finish_type, description}]}, 20 a page;
 * finish_type "0" = still being written.
 */
public class RankTypeListBean extends Base {

    private String result;
    private String msg;
    private List<DataBean> data;

    /**
     * At most 20 entries a page, so a list shorter than 20 is the last page.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * One book of the list. Every field is kept as the String the reply sends, category and
     * finish_type included.
     */
    public static class DataBean {

        private String book_id;
        private String name;
        private String author;
        private String category;
        private String cover;
        /**
         * Compared as text: "0" marks a book still being written.
         */
        private String finish_type;
        private String description;

        public String getBook_id() {
            return book_id;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getCategory() {
            return category;
        }

        public String getCover() {
            return cover;
        }

        public String getFinish_type() {
            return finish_type;
        }

        public String getDescription() {
            return description;
        }
    }
}
