/*
 * Parses a JSON reply into a result string, a message and a list of font entries. Each entry has
 * an id, name, size, preview image, download URL and creation date. Gson fills the private fields
 * by reflection and matches JSON keys to field names exactly. Renaming a field therefore leaves it
 * null after parsing, with no error raised.
 */
package com.obranix.novelmanager.bean.read;

import com.google.gson.Gson;
import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

public class FrontBean extends Base{

    private String result;
    private String msg;
    private List<DataBean> data;

    /**
     * Builds a new Gson on each call. Gson returns null for null or empty input and throws
     * JsonSyntaxException on malformed JSON.
     */
    public static FrontBean objectFromData(String str) {

        return new Gson().fromJson(str, FrontBean.class);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The class is static nested, so entries can be created without an enclosing FrontBean
     * instance.
     */
    public static class DataBean {

        private String font_id;
        private String font_name;
        private String size;
        private String preview_img;
        private String down_url;
        private String create_date;

        /**
         * Parses a single entry object on its own. Null, empty and malformed input behave as in
         * the outer objectFromData.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getFont_id() {
            return font_id;
        }

        public void setFont_id(String font_id) {
            this.font_id = font_id;
        }

        public String getFont_name() {
            return font_name;
        }

        public void setFont_name(String font_name) {
            this.font_name = font_name;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getPreview_img() {
            return preview_img;
        }

        public void setPreview_img(String preview_img) {
            this.preview_img = preview_img;
        }

        public String getDown_url() {
            return down_url;
        }

        public void setDown_url(String down_url) {
            this.down_url = down_url;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }
    }
}
