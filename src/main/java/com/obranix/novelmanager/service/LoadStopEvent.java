/*
 * Bus event naming a book whose download should stop; the constructor leaves chapter unset.
 */
package com.obranix.novelmanager.service;

import cn.droidlover.xdroidmvp.event.IBus;

public class LoadStopEvent implements IBus.IEvent{
    public String bookID;
    public int chapter;
    public LoadStopEvent(String bookID){
        this.bookID = bookID;
    }
    @Override
    public int getTag() {
        return 61;
    }
}
