package com.obranix.novelmanager.bean.login;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of book/user_follows: {result, msg, data:[{comment_id, avatar, nickname, content,
 * self_content, name, create_date}]}: replies to the user's reviews, 20 a page. content is the
 * reply, self_content the user's own review, name the book's.
 */
public class UserFollowMsgBean extends Base {

    private String result;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * There is no book_id or user_id: the book is known only by name and the review by
         * comment_id.
         */
        private String comment_id;
        private String avatar;
        private String nickname;
        /**
         * content is the reply and self_content the user's review. Swapping them shows the two
         * texts the wrong way round.
         */
        private String content;
        private String self_content;
        private String name;
        private String create_date;

        public String getComment_id() {
            return comment_id;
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

        public String getSelf_content() {
            return self_content;
        }

        public String getName() {
            return name;
        }

        public String getCreate_date() {
            return create_date;
        }
    }
}
