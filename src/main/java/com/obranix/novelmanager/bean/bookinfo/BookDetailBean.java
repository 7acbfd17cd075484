/*
 * Holds the parsed book-detail reply as plain data: one DataBean with the book and three review
 * lists whose elements all have the members of CommentsNumBean, since CommentsEliteBean and
 * CommentsTimeBean extend it without adding any. Nothing here fetches, checks or converts values.
 * Each getter returns the stored reference as is, so a data object or list that the parser does
 * not set stays null. The book fields can't be changed after parsing, while the review objects can
 * be changed through their setters.
 */
package com.obranix.novelmanager.bean.bookinfo;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of the book detail call: {result, msg, data:{...book...}, comments_elite:[..],
 * comments_num:[..], comments_time:[..]}: featured, most liked first and newest first reviews,
 * all of one shape; is_fav is a number (1 = on the user's shelf).
 */
public class BookDetailBean extends Base {

    private String result;
    private String msg;
    private DataBean data;
    /**
     * The three review lists hold the same field set; the subclass types only keep the lists apart
     * at compile time.
     */
    private List<CommentsEliteBean> comments_elite;
    private List<CommentsNumBean> comments_num;
    private List<CommentsTimeBean> comments_time;

    /**
     * Returns the stored reference, so a caller must handle null before reading any book field.
     */
    public DataBean getData() {
        return data;
    }

    public List<CommentsEliteBean> getComments_elite() {
        return comments_elite;
    }

    public List<CommentsNumBean> getComments_num() {
        return comments_num;
    }

    public List<CommentsTimeBean> getComments_time() {
        return comments_time;
    }

    /**
     * Has only getters, so these values stay as parsed. Number-like fields such as star, fav_num
     * and read_num are text and must be parsed by the caller before any arithmetic.
     */
    public static class DataBean {

        private String book_id;
        private String name;
        private String author;
        private String category;
        private String cover;
        private String url;
        private String description;
        private String star;
        private String finish_type;
        private String fav_num;
        private String read_num;
        private String last_update_content;
        private String last_update_time;
        /**
         * is_fav is the only int field in DataBean, so a reply without it reads as 0 rather than
         * null; compare it as a number, not as text.
         */
        private int is_fav;

        public String getBook_id() {
            return book_id;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getCategory() {
            return category;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }

        public String getStar() {
            return star;
        }

        public String getFinish_type() {
            return finish_type;
        }

        public String getFav_num() {
            return fav_num;
        }

        public String getRead_num() {
            return read_num;
        }

        public String getLast_update_content() {
            return last_update_content;
        }

        public String getLast_update_time() {
            return last_update_time;
        }

        public int getIs_fav() {
            return is_fav;
        }
    }

    /**
     * Adds nothing to CommentsNumBean, so an elite review can be passed anywhere a CommentsNumBean
     * is expected.
     */
    public static class CommentsEliteBean extends CommentsNumBean {
    }

    /**
     * Built by BookDetailActivity from CommentsTimeBean when the newest-first tab is chosen.
     */
    public static class CommentsNumBean {

        /**
         * Unlike DataBean, every field here has a setter, so a review can be built or edited in
         * code and not only filled from the reply; all values, the counts included, are strings.
         */
        private String comment_id;
        private String user_id;
        private String avatar;
        private String nickname;
        private String user_rank;
        private String content;
        private String star;
        private String create_date;
        private String like_num;
        private String comment_num;
        /**
         * is_like is text, not a boolean, so callers compare it as a string.
         */
        private String is_like;

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_rank() {
            return user_rank;
        }

        public void setUser_rank(String user_rank) {
            this.user_rank = user_rank;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getLike_num() {
            return like_num;
        }

        /**
         * The count is text, so a caller that changes it parses like_num, adjusts it and formats
         * it back; for example, "12" becomes "13" after adding one.
         */
        public void setLike_num(String like_num) {
            this.like_num = like_num;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getIs_like() {
            return is_like;
        }

        public void setIs_like(String is_like) {
            this.is_like = is_like;
        }
    }

    /**
     * Like CommentsEliteBean, this is a marker subtype: an item from comments_time has every
     * member of CommentsNumBean and nothing more.
     */
    public static class CommentsTimeBean extends CommentsNumBean {
    }
}
