package com.obranix.novelmanager.utils;

import android.content.Context;

/**
 * Holds the application context for code that has none of its own. App sets it in onCreate.
 */
public class AppUtils {
    private static Context sContext;

    public static void init(Context context) {
        // Stores the application context, so the static field never holds an activity.
        sContext = context.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getAppContext() {
        return sContext;
    }
}
