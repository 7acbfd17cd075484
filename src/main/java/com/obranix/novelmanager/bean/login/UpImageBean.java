package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

/**
 * Reply of publish/upload_image: {result, msg, data:{url}}, url being where the uploaded picture
 * is served (the avatar then sent to user/update_user_info).
 */
public class UpImageBean extends Base {

    private String result;
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * If data never comes, getData() returns null, so check it before calling getUrl().
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
