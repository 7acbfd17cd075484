package com.obranix.novelmanager.utils;

import android.view.View;

/**
 * A click listener that ignores a click coming sooner than the given delay (ms) after the last one
 * it passed on.
 */
public abstract class AvoidDoubleClickListener implements View.OnClickListener {
    private final long delay;
    private long lastClick;

    public AvoidDoubleClickListener() {
        this(1000);
    }

    public AvoidDoubleClickListener(int delay) {
        this.delay = delay;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Strictly greater, so a click exactly delay ms later is still dropped. The first click
        // passes because lastClick starts at 0.
        if (now - lastClick > delay) {
            lastClick = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
