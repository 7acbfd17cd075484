package com.obranix.novelmanager.utils;

import com.obranix.novelmanager.Constant;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /** The text file of one chapter of a local book: PATH_TXT/bookId/chapter.txt. */
    public static String getChapterPath(String bookId, int chapter) {
        // Appended directly to PATH_TXT, which therefore needs its trailing separator. Chapters
        // are unpadded, e.g. 12.txt.
        return Constant.PATH_TXT + bookId + File.separator + chapter + ".txt";
    }

    /** A size as text: bytes below 1 K, then K and M with two decimals. */
    public static String sizeFormatNum2String(long size) {
        // 1536 gives 1.50K and 1048576 gives 1.00M. Locale.US keeps the point as the decimal mark.
        if (size >= 1024 * 1024) return String.format(Locale.US, "%.2fM", size / 1024.0 / 1024.0);
        if (size >= 1024) return String.format(Locale.US, "%.2fK", size / 1024.0);
        return size + "B";
    }
}
