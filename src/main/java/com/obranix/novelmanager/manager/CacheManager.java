package com.obranix.novelmanager.manager;

import android.content.Context;

import com.obranix.novelmanager.utils.AppUtils;

import java.io.File;

/**
 * Clears what the app keeps as cache: the cache folder (images included) and the stored chapter
 * text, and on request the reading records and the collected books (the stores of
 * local.BookRepository).
 */
public class CacheManager {
    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) instance = new CacheManager();
        return instance;
    }

    public synchronized void clearCache(boolean clearReadPos, boolean clearCollect) {
        Context context = AppUtils.getAppContext();
        // listFiles gives null for a missing or unreadable folder, and then nothing there is
        // deleted.
        File[] cached = context.getCacheDir().listFiles();
        if (cached != null) {
            for (File f : cached) delete(f);
        }
        // Chapter text is removed whatever the flags are.
        delete(new File(context.getFilesDir(), "chapters"));
        if (clearReadPos) {
            context.getSharedPreferences("book_record", Context.MODE_PRIVATE).edit().clear().apply();
            context.getSharedPreferences("read_chapter", Context.MODE_PRIVATE).edit().clear().apply();
        }
        if (clearCollect) {
            context.getSharedPreferences("coll_book", Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    private static void delete(File file) {
        // Children go first because File.delete fails on a non-empty folder. A plain file has null
        // listFiles and is deleted directly.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) delete(f);
        }
        file.delete();
    }
}
