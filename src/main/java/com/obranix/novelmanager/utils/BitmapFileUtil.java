package com.obranix.novelmanager.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtil {

    /**
     * Writes the bitmap as a JPEG of at most about 100 KB (lowering the quality as needed) to a file
     * in the app's cache folder and returns that file.
     */
    public static File compressImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops in steps of 10 from 100. At 10 it stops even if the JPEG is still over 100
        // KB.
        while (out.size() > 100 * 1024 && quality > 10) {
            // Reset so the buffer holds only the latest encoding.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Needs AppUtils.init to have run. The file is named by the current time in ms.
        File file = new File(AppUtils.getAppContext().getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
