/*
 * Holds a list of recommended books. Each entry mixes server fields with local display state such
 * as pinning, selection, checkbox visibility, local file path and reading time.
 */
package com.obranix.novelmanager.bean.read;

import com.obranix.novelmanager.bean.base.Base;

import java.io.Serializable;
import java.util.List;

public class Recommend extends Base {

    public List<RecommendBooks> books;

    public static class RecommendBooks implements Serializable {

        public boolean isTop = false;
        public boolean isSeleted = false;
        public boolean showCheckBox = false;
        public boolean isFromSD = false;
        public String path = "";
        public String updated = "";
        public String recentReadingTime = "";
        public String _id;
        public String title;
        public String author;
        public String shortIntro;
        public String cover;
        public String lastChapter;
        public int latelyFollower;
        public double retentionRatio;
        public int isFav;
        public int chaptersCount;
        public boolean hasCp;

        /**
         * Two entries are equal when their _id strings match, whatever their other fields hold.
         * Any other argument, including null, falls back to identity comparison and so yields
         * false.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof RecommendBooks) {
                RecommendBooks bean = (RecommendBooks) obj;
                return _id.equals(bean._id);
            } else {
                return super.equals(obj);
            }
        }

        /**
         * Hashes only _id so that it agrees with equals. A null _id throws NullPointerException
         * here and in equals.
         */
        @Override
        public int hashCode() {
            return _id.hashCode();
        }

    }
}
