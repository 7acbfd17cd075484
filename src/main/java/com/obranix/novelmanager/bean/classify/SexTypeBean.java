package com.obranix.novelmanager.bean.classify;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of category/list_json and category/list_json_with_cover: {result, msg,
 * data:[{category_name, cover_url, count_num}]}; count_num is the number of books in it.
 */
public class SexTypeBean extends Base {

    private String result;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String category_name;
        private String cover_url;
        /**
         * Text: parse before comparing sizes, since as strings "9" sorts after "10".
         */
        private String count_num;

        public String getCategory_name() {
            return category_name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getCount_num() {
            return count_num;
        }
    }
}
