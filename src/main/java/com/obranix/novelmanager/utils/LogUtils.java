/*
 * Writes debug log lines under either a fixed tag or a given one, turning any object, null
 * included, into text with String.valueOf.
 */
package com.obranix.novelmanager.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "novelmanager";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
