package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of config/get_version: {result, msg, data:{args, content, url}}; args is the newest
 * version name ("d.d.d"), content the release notes, url the download.
 */
public class VersionCodeBean extends Base {

    private String result;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Compare versions part by part as numbers. As strings, "1.10.0" sorts before "1.9.0"
         * although it is newer.
         */
        private String args;
        private String content;
        private String url;

        public String getArgs() {
            return args;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
