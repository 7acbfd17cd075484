/*
 * Carries one parsed book record under data, exposed through read-only getters with every value
 * kept as text. A reply without data leaves getData() null, so callers check for null before
 * reading the book fields.
 */
package com.obranix.novelmanager.bean.choice;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of book/top: {result, msg, data:{book_id, name, author, category, cover, star,
 * finish_type, description}}, one book; star is "0".."10" as text, finish_type "0" = still being
 * written.
 */
public class RecommendBookBean extends Base {

    private String result;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String book_id;
        private String name;
        private String author;
        private String category;
        private String cover;
        /**
         * star and finish_type are strings, so a rating such as "8" must be parsed to a number by
         * the caller before any arithmetic, and finish_type is compared as text.
         */
        private String star;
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

        public String getStar() {
            return star;
        }

        public String getFinish_type() {
            return finish_type;
        }

        public String getDescription() {
            return description;
        }
    }
}
