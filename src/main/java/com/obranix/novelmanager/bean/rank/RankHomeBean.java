package com.obranix.novelmanager.bean.rank;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of book/page_rank_list: {result, msg, clicks:[..], favs:[..], scores:[..]}, the top
 * books by reads, by shelf adds and by score; each entry {book_id, name, cover}.
 */
public class RankHomeBean extends Base {

    private String result;
    private String msg;
    private List<ClicksBean> clicks;
    private List<FavsBean> favs;
    private List<ScoresBean> scores;

    public List<ClicksBean> getClicks() {
        return clicks;
    }

    public List<FavsBean> getFavs() {
        return favs;
    }

    public List<ScoresBean> getScores() {
        return scores;
    }

    /**
     * One ranked book. Entries in all three lists share this {book_id, name, cover} shape.
     */
    public static class ClicksBean {

        private String book_id;
        private String name;
        private String cover;

        public String getBook_id() {
            return book_id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }

    /**
     * FavsBean and ScoresBean add nothing to ClicksBean, so the three lists can be read through
     * the same getters.
     */
    public static class FavsBean extends ClicksBean {
    }

    public static class ScoresBean extends ClicksBean {
    }
}
