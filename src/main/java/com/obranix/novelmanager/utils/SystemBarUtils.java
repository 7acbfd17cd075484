/*
 * Sets and clears system UI visibility bits on the activity's decor view; each call changes only
 * the bits it names and keeps the rest.
 */
package com.obranix.novelmanager.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Shows and hides the status and navigation bars through the decor view's system UI flags.
 * "Stable" keeps the layout where it is while a bar comes and goes.
 */
public class SystemBarUtils {
    /**
     * The unstable masks hold only the hide bit, so showing a bar through them keeps any layout
     * flags, and the content stays where it was laid out.
     */
    private static final int UNSTABLE_STATUS = View.SYSTEM_UI_FLAG_FULLSCREEN;
    private static final int UNSTABLE_NAV = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    /**
     * The stable masks add layout flags, so the content is laid out as if the bar were hidden even
     * while it shows.
     */
    private static final int STABLE_STATUS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private static final int STABLE_NAV = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    /** Lets the content reach under a transparent status bar. */
    public static void transparentStatusBar(Activity activity) {
        setFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static void showUnStableStatusBar(Activity activity) {
        clearFlag(activity, UNSTABLE_STATUS);
    }

    public static void showUnStableNavBar(Activity activity) {
        clearFlag(activity, UNSTABLE_NAV);
    }

    public static void hideStableStatusBar(Activity activity) {
        setFlag(activity, STABLE_STATUS);
    }

    public static void hideStableNavBar(Activity activity) {
        setFlag(activity, STABLE_NAV);
    }

    public static void showStableNavBar(Activity activity) {
        // This also clears LAYOUT_STABLE, which STABLE_STATUS and transparentStatusBar set too.
        clearFlag(activity, STABLE_NAV);
    }

    private static void setFlag(Activity activity, int flag) {
        View decor = activity.getWindow().getDecorView();
        // OR adds the flags; clearFlag's AND with the complement removes only its own.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flag);
    }

    private static void clearFlag(Activity activity, int flag) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flag);
    }
}
