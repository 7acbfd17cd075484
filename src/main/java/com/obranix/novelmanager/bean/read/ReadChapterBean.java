package com.obranix.novelmanager.bean.read;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of user/get_user_chapter_history and user/save_user_chapter_history: {result, msg,
 * data:[{source_id, current_chapter, current_chapter_page, current_title}]}; data is empty when
 * the user has no history for the book. current_chapter is a chapter_id, current_chapter_page a
 * number.
 */
public class ReadChapterBean extends Base {

    private String result;
    private String msg;
    /**
     * Empty, not absent, when the user has no history for the book, so check the size before
     * taking the first entry.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String source_id;
        private String current_chapter;
        /**
         * The page within current_chapter. It is kept as an int, while current_chapter is a String
         * id.
         */
        private int current_chapter_page;

        public String getSource_id() {
            return source_id;
        }

        public String getCurrent_chapter() {
            return current_chapter;
        }

        public int getCurrent_chapter_page() {
            return current_chapter_page;
        }
    }
}
