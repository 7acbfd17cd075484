package com.obranix.novelmanager.bean.change;

import java.io.Serializable;

/**
 * One chapter of the book the reader opens: its title, the link its text comes from and the
 * book id. Kept locally with the book (BookRepository).
 */
public class BookChapterBean implements Serializable {

    /**
     * No serialVersionUID is declared. Adding, removing or retyping a field changes the computed
     * one, and copies stored with Java serialization no longer read back.
     */
    private String bookId;
    private String link;
    private String title;

    public BookChapterBean() {
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
