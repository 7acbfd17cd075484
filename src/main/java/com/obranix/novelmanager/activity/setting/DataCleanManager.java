package com.obranix.novelmanager.activity.setting;

import java.io.File;

/**
 * Measures what the cache folders hold.
 */
public class DataCleanManager {

    /** The total size in bytes of the files under file (0 when it does not exist). */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) return file.isFile() ? file.length() : 0;
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }
}
