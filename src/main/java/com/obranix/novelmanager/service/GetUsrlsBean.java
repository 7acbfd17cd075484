package com.obranix.novelmanager.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reads the urls column of download_info: a Chpterbean written by Gson with
 * FieldNamingPolicy.UPPER_CAMEL_CASE, so every key starts with a capital letter.
 */
public class GetUsrlsBean {
    /**
     * "List" is Chpterbean's list field under UPPER_CAMEL_CASE, so these names must follow that
     * class's fields.
     */
    @SerializedName("List")
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        @SerializedName("Title")
        private String title;
        /**
         * Only the first letter changes case: chapter_id -> Chapter_id.
         */
        @SerializedName("Chapter_id")
        private String chapter_id;
        @SerializedName("Content_urls")
        private List<String> content_urls;

        public String getTitle() {
            return title;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public List<String> getContent_urls() {
            return content_urls;
        }
    }
}
