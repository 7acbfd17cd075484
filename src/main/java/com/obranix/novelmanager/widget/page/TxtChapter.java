package com.obranix.novelmanager.widget.page;

/**
 * One chapter of the open book: its title, the link its text is fetched from, and the book.
 */
public class TxtChapter {
    /**
     * Fields are package-private, so classes in this package can reach them without the getters.
     */
    String bookId;
    String link;
    String title;

    public TxtChapter(String bookId, String link, String title) {
        this.bookId = bookId;
        this.link = link;
        this.title = title;
    }

    public String getBookId() {
        return bookId;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
