/*
 * Gson maps this reply for a page of book reviews. Each CommentsBean carries one review's ids,
 * author avatar, nickname and rank, text, star, date and like and reply counts, all kept as
 * strings. Only like_num and is_like have setters; every other field stays as parsed.
 */
package com.obranix.novelmanager.bean.bookinfo;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of a book's review list: {result, msg, comments:[..]}, 20 a page; the entries have the
 * shape of BookDetailBean's comments.
 */
public class BookAllDiscussBean extends Base {

    /**
     * result and msg have no getters, so callers read only the comments list.
     */
    private String result;
    private String msg;
    private List<CommentsBean> comments;

    public List<CommentsBean> getComments() {
        return comments;
    }

    public static class CommentsBean {

        private String comment_id;
        private String user_id;
        private String avatar;
        private String nickname;
        private String user_rank;
        private String content;
        /**
         * Text, not a number. BookDetailBean's comments have the same shape, and
         * EliteViewpagerAdapter parses that star and halves it, so "7" there shows 3.5 stars.
         */
        private String star;
        private String create_date;
        private String like_num;
        private String comment_num;
        private String is_like;

        public String getComment_id() {
            return comment_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_rank() {
            return user_rank;
        }

        public String getContent() {
            return content;
        }

        public String getStar() {
            return star;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getLike_num() {
            return like_num;
        }

        /**
         * Stored as a String, so a caller changing the count must do the arithmetic itself, for
         * example turning "12" into "13".
         */
        public void setLike_num(String like_num) {
            this.like_num = like_num;
        }

        public String getComment_num() {
            return comment_num;
        }

        public String getIs_like() {
            return is_like;
        }

        /**
         * Keeps whatever string is passed, without checking it.
         */
        public void setIs_like(String is_like) {
            this.is_like = is_like;
        }
    }
}
