/*
 * Holds one page for a review: the review itself as CommentBean and the replies to it as a list of
 * DataBean. The two types differ, because only CommentBean has ids, counts and is_like, while a
 * reply carries just author, rank, text and date. All values stay text behind read-only getters,
 * and a missing comment or data leaves the matching getter null.
 */
package com.obranix.novelmanager.bean.rank;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of book/comment_follow_list: {result, msg, comment:{..the review..}, data:[..replies..]},
 * 20 replies a page; create_date is "yyyy-MM-dd HH:mm:ss".
 */
public class BookCommentBean extends Base {

    private String result;
    private String msg;
    private CommentBean comment;
    private List<DataBean> data;

    public CommentBean getComment() {
        return comment;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The review replied to; is_like "1" when the user has liked it.
     */
    public static class CommentBean {

        private String comment_id;
        private String book_id;
        private String user_id;
        private String avatar;
        private String nickname;
        private String content;
        /**
         * create_date is kept as text and nothing here parses it, so callers convert it
         * themselves.
         */
        private String create_date;
        private String comment_num;
        private String like_num;
        /**
         * is_like is a string flag, so a test compares text, as in "1".equals(getIs_like()), which
         * also gives false when the value is null.
         */
        private String is_like;

        public String getComment_id() {
            return comment_id;
        }

        public String getBook_id() {
            return book_id;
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

        public String getContent() {
            return content;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getComment_num() {
            return comment_num;
        }

        public String getLike_num() {
            return like_num;
        }

        public String getIs_like() {
            return is_like;
        }
    }

    /**
     * Replies carry no id or counts of their own; user_rank is the replying user's rank, kept as
     * text.
     */
    public static class DataBean {

        private String avatar;
        private String nickname;
        private String user_rank;
        private String content;
        private String create_date;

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

        public String getCreate_date() {
            return create_date;
        }
    }
}
