/*
 * Holds the parsed form of a reply whose entries are split into a success list and a failure list,
 * each entry carrying a book URL, a source record, an item and a last-update string. Gson fills
 * every field by matching JSON keys to field names exactly, so renaming a field silently stops
 * that key from being read. Each class here has a static objectFromData that builds a new Gson and
 * parses one JSON string into that class, so a nested element can be parsed alone or as part of
 * the whole reply. Keys absent from the JSON leave their fields null, and keys with no matching
 * field are ignored.
 */
package com.obranix.novelmanager.bean;

import com.google.gson.Gson;
import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Top-level reply; result and msg are kept as raw strings, so any check on them, such as comparing
 * result to an expected value, is left to the caller.
 */
public class ChangeHttpWithFailedBean extends Base{

    private String result;
    private String msg;
    /**
     * Null, not an empty list, when the JSON omits data_success or sets it to null, so code
     * iterating it must check for null first; each element is parsed as a DataSuccessBean, whose
     * item must be a JSON object.
     */
    private List<DataSuccessBean> data_success;
    /**
     * Same null rule as data_success; each element is a DataFailureBean, whose item is read as a
     * plain string rather than an object.
     */
    private List<DataFailureBean> data_failure;

    /**
     * Parses a whole reply; a null or empty string yields null rather than an empty bean, and
     * malformed JSON makes Gson throw JsonSyntaxException. Example:
     * {"result":"1","data_success":[{"book_url":"a","item":{"chapter_id":"7"}}]} gives result "1",
     * one success entry whose item has chapter_id "7", and data_failure left null.
     */
    public static ChangeHttpWithFailedBean objectFromData(String str) {
        return new Gson().fromJson(str, ChangeHttpWithFailedBean.class);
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

    /**
     * Returns the bean's own list, not a copy, so adding or removing elements through it changes
     * this bean.
     */
    public List<DataSuccessBean> getData_success() {
        return data_success;
    }

    public void setData_success(List<DataSuccessBean> data_success) {
        this.data_success = data_success;
    }

    public List<DataFailureBean> getData_failure() {
        return data_failure;
    }

    public void setData_failure(List<DataFailureBean> data_failure) {
        this.data_failure = data_failure;
    }

    /**
     * One entry of the success list, where item is a nested ItemBean object. Gson binds item by
     * its declared type, so a JSON object under item parses here but makes a DataFailureBean
     * throw, and a JSON string under item does the reverse.
     */
    public static class DataSuccessBean {

        private String book_url;
        private SourceBean source;
        private ItemBean item;
        /**
         * Kept as an unparsed string whatever its contents, and null when the key is missing.
         */
        private String last_update_content;

        /**
         * Parses a single success entry on its own, with the same null-on-empty and
         * throw-on-malformed behaviour as the top-level objectFromData.
         */
        public static DataSuccessBean objectFromData(String str) {
            return new Gson().fromJson(str, DataSuccessBean.class);
        }

        public String getLast_update_content() {
            return last_update_content;
        }

        public void setLast_update_content(String last_update_content) {
            this.last_update_content = last_update_content;
        }

        public String getBook_url() {
            return book_url;
        }

        public void setBook_url(String book_url) {
            this.book_url = book_url;
        }

        public SourceBean getSource() {
            return source;
        }

        public void setSource(SourceBean source) {
            this.source = source;
        }

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        /**
         * A source record with sixteen string fields, all copied verbatim from JSON; nothing here
         * validates or parses them, so create_date stays text and encoding is not checked against
         * any charset. Its keys match SourceBeanX and SiteBean.DataBean, except that DataBean
         * types the two replace_*_ios fields as Object.
         */
        public static class SourceBean {

            private String source_id;
            private String name;
            private String site_url;
            private String table_name;
            private String encoding;
            private String chapter_table_name;
            private String create_date;
            private String reg_content;
            private String reg_title;
            private String replace_content;
            private String replace_title;
            private String reg_content_ios;
            private String reg_title_ios;
            /**
             * A JSON number here is read as its text, so 12 becomes "12", while a JSON object
             * makes parsing throw; SiteBean.DataBean holds the same key as Object instead.
             */
            private String replace_content_ios;
            private String replace_title_ios;
            private String sample;

            /**
             * Parses a lone source record; as with every objectFromData here, a new Gson instance
             * is built on each call.
             */
            public static SourceBean objectFromData(String str) {
                return new Gson().fromJson(str, SourceBean.class);
            }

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

            public String getReplace_content_ios() {
                return replace_content_ios;
            }

            public void setReplace_content_ios(String replace_content_ios) {
                this.replace_content_ios = replace_content_ios;
            }

            public String getReplace_title_ios() {
                return replace_title_ios;
            }

            public void setReplace_title_ios(String replace_title_ios) {
                this.replace_title_ios = replace_title_ios;
            }

            public String getSample() {
                return sample;
            }

            public void setSample(String sample) {
                this.sample = sample;
            }
        }

        /**
         * Item of a success entry made of two strings; content_urls is a single string field, so a
         * JSON array under that key makes parsing of the whole reply throw.
         */
        public static class ItemBean {

            /**
             * Held as a string, so a numeric JSON value such as 42 arrives as "42".
             */
            private String chapter_id;
            private String content_urls;

            public static ItemBean objectFromData(String str) {
                return new Gson().fromJson(str, ItemBean.class);
            }

            public String getChapter_id() {
                return chapter_id;
            }

            public void setChapter_id(String chapter_id) {
                this.chapter_id = chapter_id;
            }

            public String getContent_urls() {
                return content_urls;
            }

            public void setContent_urls(String content_urls) {
                this.content_urls = content_urls;
            }

        }
    }

    /**
     * One entry of the failure list with the same book_url, source and last_update_content keys as
     * DataSuccessBean, but with item typed as String and source typed as SourceBeanX.
     */
    public static class DataFailureBean {

        private String book_url;
        private SourceBeanX source;
        /**
         * Holds item as plain text; a JSON object in this position makes the whole reply fail to
         * parse, not just this entry.
         */
        private String item;
        private String last_update_content;

        /**
         * Parses a single failure entry on its own; throws on malformed JSON and returns null for
         * null or empty input.
         */
        public static DataFailureBean objectFromData(String str) {
            return new Gson().fromJson(str, DataFailureBean.class);
        }

        public String getLast_update_content() {
            return last_update_content;
        }

        public void setLast_update_content(String last_update_content) {
            this.last_update_content = last_update_content;
        }

        public String getBook_url() {
            return book_url;
        }

        public void setBook_url(String book_url) {
            this.book_url = book_url;
        }

        public SourceBeanX getSource() {
            return source;
        }

        public void setSource(SourceBeanX source) {
            this.source = source;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        /**
         * Has the same sixteen string fields and JSON keys as SourceBean, so values parse
         * identically, but a DataFailureBean's source lands in this type and cannot be passed
         * where a SourceBean is expected without copying field by field.
         */
        public static class SourceBeanX {

            private String source_id;
            private String name;
            private String site_url;
            private String table_name;
            private String encoding;
            private String chapter_table_name;
            private String create_date;
            private String reg_content;
            private String reg_title;
            private String replace_content;
            private String replace_title;
            private String reg_content_ios;
            private String reg_title_ios;
            private String replace_content_ios;
            private String replace_title_ios;
            private String sample;

            /**
             * Parses one source record into this failure-side type.
             */
            public static SourceBeanX objectFromData(String str) {
                return new Gson().fromJson(str, SourceBeanX.class);
            }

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

            public String getReplace_content_ios() {
                return replace_content_ios;
            }

            public void setReplace_content_ios(String replace_content_ios) {
                this.replace_content_ios = replace_content_ios;
            }

            public String getReplace_title_ios() {
                return replace_title_ios;
            }

            public void setReplace_title_ios(String replace_title_ios) {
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
}
