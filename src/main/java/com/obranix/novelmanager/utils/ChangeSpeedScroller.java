/*
 * Extends the platform Scroller so that every scroll, whether started with or without a duration,
 * runs for mDuration milliseconds, which lets a caller slow down or speed up animated paging.
 */
package com.obranix.novelmanager.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls all take the duration set with setDuration, whatever the caller asks.
 */
public class ChangeSpeedScroller extends Scroller {
    private int mDuration = 1500;

    public ChangeSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is dropped; a change made with setDuration applies only to
        // scrolls started after it.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
