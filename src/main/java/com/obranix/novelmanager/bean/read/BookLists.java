/*
 * Holds a parsed collection of book lists. Each entry keeps its id, title, author, description,
 * book and collector counts, cover and gender in public fields.
 */
package com.obranix.novelmanager.bean.read;

import com.obranix.novelmanager.bean.base.Base;

import java.io.Serializable;
import java.util.List;

public class BookLists extends Base {

    public List<BookListsBean> bookLists;

    public class BookListsBean implements Serializable {
        public String _id;
        public String title;
        public String author;
        public String desc;
        public int bookCount;
        public String cover;
        public int collectorCount;
        public String gender;
    }
}
