package com.obranix.novelmanager.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /** A remaining time in ms as "mm:ss", or "h:mm:ss" from an hour up. */
    public static String long2String(long time) {
        long s = time / 1000;
        // 3725000 ms gives 1:02:05 and 125000 ms gives 02:05.
        long h = s / 3600, m = s / 60 % 60;
        s = s % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Whole days from start to end, both "yyyy-MM-dd HH:mm"; 0 when either cannot be read (such as
     * an empty start).
     */
    public static long dateDiff(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        try {
            // Truncated toward zero: one day and 23 hours gives 1. Only ParseException is caught,
            // so a null argument throws.
            return (f.parse(end).getTime() - f.parse(start).getTime()) / (24L * 3600 * 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time told relative to now: 刚刚, n分钟前, n小时前, n天前, or the date
     * itself from 30 days back. Text that is not such a time is returned as it is.
     */
    public static String getStandardDate(String time) {
        long then;
        try {
            then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return time;
        }
        // A future time gives a negative count and so 刚刚.
        long min = (System.currentTimeMillis() - then) / 60000;
        if (min < 1) return "刚刚";
        if (min < 60) return min + "分钟前";
        // Whole hours, e.g. 150 minutes gives 2小时前.
        if (min < 24 * 60) return min / 60 + "小时前";
        if (min < 30 * 24 * 60) return min / (24 * 60) + "天前";
        // The first ten characters, which are the date part of a zero-padded time.
        return time.substring(0, 10);
    }
}
