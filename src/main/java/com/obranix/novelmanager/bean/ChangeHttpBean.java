package com.obranix.novelmanager.bean;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of book/get_source_list: {result, msg, data:[{source_id, source_name, book_url,
 * last_update_content}]}, the sources that carry a book; book_url serves its chapter list
 * (BookMixAToc JSON).
 */
public class ChangeHttpBean extends Base {

    /**
     * result and msg have no getters. The field names must stay equal to the JSON keys.
     */
    private String result;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The underscores are the JSON keys. Renaming a field leaves it empty after parsing.
         */
        private String source_id;
        private String source_name;
        private String book_url;
        private String last_update_content;

        public String getSource_id() {
            return source_id;
        }

        public String getSource_name() {
            return source_name;
        }

        public String getBook_url() {
            return book_url;
        }

        public String getLast_update_content() {
            return last_update_content;
        }
    }
}
