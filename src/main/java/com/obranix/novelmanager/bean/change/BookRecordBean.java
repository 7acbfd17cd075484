package com.obranix.novelmanager.bean.change;

import java.io.Serializable;

/**
 * Where the reader stopped in a book: chapter index, page within it and the source the text
 * comes from. Kept locally, one per book id (BookRepository).
 */
public class BookRecordBean implements Serializable {

    /**
     * equals is Object's, so two records with the same bookId are different to contains or remove.
     * There is no serialVersionUID, so changing fields breaks reading Java-serialized copies.
     */
    private String bookId;
    private int chapter;
    private int pagePos;
    private String sourceId;

    /**
     * Leaves chapter and pagePos at 0, and bookId and sourceId null.
     */
    public BookRecordBean() {
    }

    public BookRecordBean(String bookId, int chapter, int pagePos, String sourceId) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.pagePos = pagePos;
        this.sourceId = sourceId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
