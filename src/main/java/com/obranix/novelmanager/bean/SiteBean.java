/*
 * Carries a reply made of a result string, a message string and a list of source records. Getters
 * and setters are its only behaviour, with no parsing or validation of its own.
 */
package com.obranix.novelmanager.bean;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

public class SiteBean extends Base{

    private String result;
    private String msg;
    /**
     * Null until set; getData returns this same list, so changes made through it show in the bean.
     */
    private List<DataBean> data;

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
     * One source record with the same sixteen keys as ChangeHttpWithFailedBean.SourceBean, but
     * replace_content_ios and replace_title_ios are typed Object rather than String, so those two
     * values cannot be copied across without a check or conversion.
     */
    public static class DataBean {

        private String source_id;
        private String name;
        private String site_url;
        private String table_name;
        private String encoding;
        private String chapter_table_name;
        /**
         * Stays text; nothing here parses it as a date.
         */
        private String create_date;
        private String reg_content;
        private String reg_title;
        private String replace_content;
        private String replace_title;
        private String reg_content_ios;
        private String reg_title_ios;
        /**
         * Typed Object so any JSON value fits; under Gson's default handling a string stays a
         * String, a number such as 3 becomes the Double 3.0, an object becomes a map and an array
         * a list, so callers must check the runtime type before use.
         */
        private Object replace_content_ios;
        /**
         * Same Object typing as replace_content_ios, so the same runtime type check applies.
         */
        private Object replace_title_ios;
        private String sample;

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSite_url() {
            return site_url;
        }

        public void setSite_url(String site_url) {
            this.site_url = site_url;
        }

        public String getTable_name() {
            return table_name;
        }

        public void setTable_name(String table_name) {
            this.table_name = table_name;
        }

        public String getEncoding() {
            return encoding;
        }

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }

        public String getChapter_table_name() {
            return chapter_table_name;
        }

        public void setChapter_table_name(String chapter_table_name) {
            this.chapter_table_name = chapter_table_name;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getReg_content() {
            return reg_content;
        }

        public void setReg_content(String reg_content) {
            this.reg_content = reg_content;
        }

        public String getReg_title() {
            return reg_title;
        }

        public void setReg_title(String reg_title) {
            this.reg_title = reg_title;
        }

        public String getReplace_content() {
            return replace_content;
        }

        public void setReplace_content(String replace_content) {
            this.replace_content = replace_content;
        }

        public String getReplace_title() {
            return replace_title;
        }

        public void setReplace_title(String replace_title) {
            this.replace_title = replace_title;
        }

        public String getReg_content_ios() {
            return reg_content_ios;
        }

        public void setReg_content_ios(String reg_content_ios) {
            this.reg_content_ios = reg_content_ios;
        }

        public String getReg_title_ios() {
            return reg_title_ios;
        }

        public void setReg_title_ios(String reg_title_ios) {
            this.reg_title_ios = reg_title_ios;
        }

        /**
         * Returns Object, so treating the result as a String needs an instanceof check first; a
         * direct cast throws ClassCastException when the stored value is of another type.
         */
        public Object getReplace_content_ios() {
            return replace_content_ios;
        }

        /**
         * Accepts any object with no type check, so a later reader can get back a value of any
         * class.
         */
        public void setReplace_content_ios(Object replace_content_ios) {
            this.replace_content_ios = replace_content_ios;
        }

        public Object getReplace_title_ios() {
            return replace_title_ios;
        }

        public void setReplace_title_ios(Object replace_title_ios) {
            this.replace_title_ios = replace_title_ios;
        }

        public String getSample() {
            return sample;
        }

        public void setSample(String sample) {
            this.sample = sample;
        }
    }
}
