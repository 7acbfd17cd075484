package com.obranix.novelmanager.bean.read;

import com.obranix.novelmanager.bean.base.Base;

/**
 * A chapter's text: {result, msg, data:{title, content}}. ParserService fills a DataBean from the
 * source's page.
 */
public class ChapterRead extends Base {

    private String result;
    private String msg;
    private DataBean data;

    /**
     * Filled from the reply or by ParserService. Only content has a getter here.
     */
    public static class DataBean {

        private String title;
        private String content;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
