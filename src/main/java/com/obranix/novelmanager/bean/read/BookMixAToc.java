package com.obranix.novelmanager.bean.read;

import com.obranix.novelmanager.bean.base.Base;

import java.io.Serializable;
import java.util.List;

/**
 * A book's chapter list, as served at a source's book_url and by book/download_all_chapters:
 * {result, msg, chapters:[{chapter_id, title, content_urls:["url", ...]}]}. The reader takes the
 * first content url. Its chapters are also written (through Chpterbean) into the download table,
 * so the field names stay as they are.
 */
public class BookMixAToc extends Base {

    private String result;
    private String msg;
    private List<ChaptersBean> chapters;

    public List<ChaptersBean> getChapters() {
        return chapters;
    }

    /**
     * Serializable, so a whole entry, url list included, can be written out by Java serialization.
     */
    public static class ChaptersBean implements Serializable {

        /**
         * chapter_id and title are stored through Chpterbean and read back by GetUsrlsBean as
         * Chapter_id and Title.
         */
        private String chapter_id;
        private String title;
        /**
         * Only the first url is read.
         */
        private List<String> content_urls;

        public String getChapter_id() {
            return chapter_id;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getContent_urls() {
            return content_urls;
        }
    }
}
