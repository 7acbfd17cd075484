package com.obranix.novelmanager.blurbehind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Takes a blurred snapshot of an activity's window (execute) and sets it as the background of the
 * next activity's window (setBackground), with the alpha and filter colour set before.
 */
public class BlurBehind {
    /**
     * The snapshot is drawn at 1/12 of the window's size, and stretching it back over the window
     * gives the blur. A 1080x1920 window gives a 90x160 bitmap.
     */
    private static final int SCALE = 12;
    private static BlurBehind instance;
    private Bitmap blurred;
    private int alpha = 100;
    /**
     * -1 means no filter. Since -1 is also the int of opaque white, white acts as no filter.
     */
    private int filterColor = -1;

    public static synchronized BlurBehind getInstance() {
        if (instance == null) instance = new BlurBehind();
        return instance;
    }

    /** The background's alpha, 0-255. */
    public BlurBehind withAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public BlurBehind withFilterColor(int filterColor) {
        this.filterColor = filterColor;
        return this;
    }

    /**
     * Snapshots the activity's window and keeps a blurred copy (drawn small, to be stretched), then
     * calls the listener on the main thread.
     */
    public void execute(Activity activity, final OnBlurCompleteListener listener) {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() / SCALE, h = decor.getHeight() / SCALE;
        // Cleared first, so a window not yet laid out (size 0) leaves no snapshot from an earlier
        // call.
        blurred = null;
        if (w > 0 && h > 0) {
            Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(small);
            canvas.scale(1f / SCALE, 1f / SCALE);
            decor.draw(canvas);
            blurred = small;
        }
        // The listener always runs on the main thread, even when no snapshot was taken.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBlurComplete();
            }
        });
    }

    /** Sets the last snapshot, if any, as the activity's window background. */
    public void setBackground(Activity activity) {
        // With no snapshot (window too small, or execute not called) the background is left as it
        // is.
        if (blurred == null) return;
        BitmapDrawable bd = new BitmapDrawable(activity.getResources(), blurred);
        // Filtering smooths the small bitmap as it is stretched to the window.
        bd.setFilterBitmap(true);
        bd.setAlpha(alpha);
        if (filterColor != -1) bd.setColorFilter(filterColor, PorterDuff.Mode.DST_ATOP);
        activity.getWindow().setBackgroundDrawable(bd);
    }
}
