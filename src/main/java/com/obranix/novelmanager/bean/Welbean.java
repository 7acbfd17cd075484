package com.obranix.novelmanager.bean;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of config/json/BOOT, the start screen's settings: {result, msg, data:{image, url}};
 * image is the picture to show, url where a tap on it leads ("" for none).
 */
public class Welbean extends Base {

    private String result;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The names are the JSON keys. An empty url means the image leads nowhere.
         */
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
