/*
 * Wraps one SharedPreferences file in a process-wide singleton. init opens the file and must run
 * before getInstance, which otherwise returns null. Each getter passes a default, and each setter
 * applies its edit at once.
 */
package com.obranix.novelmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide preferences file, opened once by App (init) and reached anywhere through
 * getInstance().
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    private final SharedPreferences prefs;

    private SharedPreferencesUtil(Context context, String name, int mode) {
        // The application context is kept so that the instance holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences(name, mode);
    }

    public static void init(Context context, String name, int mode) {
        // Calling init again replaces the instance and, with it, the file used.
        instance = new SharedPreferencesUtil(context, name, mode);
    }

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values before returning and writes to disk in the
        // background, so a read right after sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
