/*
 * Describes the open book through plain getters and setters, with its chapters as a list of
 * BookChapterBean. Values are set one at a time after the no-argument constructor, and nothing
 * checks that chaptersCount matches the size of bookChapters. Because the class is Serializable,
 * writing it out also writes the chapter list, so that list must be a serializable List
 * implementation such as ArrayList. Otherwise Java serialization throws NotSerializableException.
 */
package com.obranix.novelmanager.bean.change;

import java.io.Serializable;
import java.util.List;

/**
 * The book the reader has open: what ReadActivity knows of it and its chapter list. isLocal is a
 * book from the device rather than the server. Kept locally (BookRepository).
 */
public class CollBookBean implements Serializable {

    private String _id;
    private String title;
    private String cover;
    private String shortIntro;
    /**
     * latelyFollower and chaptersCount are ints and retentionRatio is a double; unlike the reply
     * beans, these hold numbers, not text.
     */
    private int latelyFollower;
    private double retentionRatio;
    private int chaptersCount;
    private String lastChapter;
    private String lastRead;
    private boolean isLocal;
    private boolean isUpdate;
    private List<BookChapterBean> bookChapters;

    public CollBookBean() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public void setLatelyFollower(int latelyFollower) {
        this.latelyFollower = latelyFollower;
    }

    public void setRetentionRatio(double retentionRatio) {
        this.retentionRatio = retentionRatio;
    }

    public void setChaptersCount(int chaptersCount) {
        this.chaptersCount = chaptersCount;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public List<BookChapterBean> getBookChapters() {
        return bookChapters;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getBookChapters(); passing null leaves the book with no chapter list.
     */
    public void setBookChapters(List<BookChapterBean> bookChapters) {
        this.bookChapters = bookChapters;
    }
}
