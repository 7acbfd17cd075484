/*
 * Holds a download as a mutable object: its fields match the download_info columns, and
 * progessstate has no column. The object posted on the bus is the same one each subscriber gets,
 * so a setter call made by one subscriber is seen by the others. The tag is fixed at 81.
 */
package com.obranix.novelmanager.service;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * One row of download_info; posted on the bus to make LoadService download the book.
 */
public class DownloadData implements IBus.IEvent {
    private String bookid;
    private String name;
    /**
     * Holds the JSON chapter list that GetUsrlsBean reads.
     */
    private String urls;
    private int start;
    private int end;
    private String downstate;
    private String isfinish;
    private String author;
    private String sourceid;
    /**
     * Progress text shown in the download list; kept in memory only.
     */
    private String progessstate;

    /**
     * Leaves every field null or 0 until the setters fill it.
     */
    public DownloadData() {
    }

    /**
     * Sets every stored column, but progessstate stays null until setProgessstate is called.
     */
    public DownloadData(String bookid, String name, String urls, int start, int end, String downstate,
                        String isfinish, String author, String sourceid) {
        this.bookid = bookid;
        this.name = name;
        this.urls = urls;
        this.start = start;
        this.end = end;
        this.downstate = downstate;
        this.isfinish = isfinish;
        this.author = author;
        this.sourceid = sourceid;
    }

    @Override
    public int getTag() {
        return 81;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getDownstate() {
        return downstate;
    }

    public void setDownstate(String downstate) {
        this.downstate = downstate;
    }

    public String getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(String isfinish) {
        this.isfinish = isfinish;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getProgessstate() {
        return progessstate;
    }

    /**
     * Set only in memory; it is lost when the row is read back from the table.
     */
    public void setProgessstate(String progessstate) {
        this.progessstate = progessstate;
    }
}
