package com.obranix.novelmanager.utils;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    public static String getMd5Value(String text) {
        try {
            // A null text throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff gives 0-255, so each byte is exactly two digits, e.g. 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8.
            throw new RuntimeException(e);
        }
    }

    /** Formats the time (ms since the epoch) with the given SimpleDateFormat pattern. */
    public static String dateConvert(long time, String pattern) {
        // A new format per call, because SimpleDateFormat is not safe to share across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Copies a model into an object of class B through its JSON form. */
    public static <T> T modelAconvertoB(Object model, Class<T> cls) {
        Gson gson = new Gson();
        // Fields are matched by JSON name. Those absent from the source keep the defaults of B.
        return gson.fromJson(gson.toJson(model), cls);
    }
}
