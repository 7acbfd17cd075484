/*
 * Builds and shows toasts on the application context. The show calls move to the main thread when
 * needed, while the get methods build a toast on whatever thread calls them.
 */
package com.obranix.novelmanager.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the application context. The "single" toast is one Toast reused, so a new message
 * replaces the one showing. showSingleToast and showToast may be called from any thread.
 */
public class ToastUtils {
    /**
     * Created on first use and kept for the process, so later calls change its text and duration
     * instead of stacking up toasts.
     */
    private static Toast sToast;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Toast getSingleToast(String text, int duration) {
        if (sToast == null) {
            sToast = Toast.makeText(AppUtils.getAppContext(), text, duration);
        } else {
            sToast.setText(text);
            sToast.setDuration(duration);
        }
        return sToast;
    }

    public static Toast getToast(String text, int duration) {
        return Toast.makeText(AppUtils.getAppContext(), text, duration);
    }

    public static void showSingleToast(final String text) {
        onMain(new Runnable() {
            @Override
            public void run() {
                getSingleToast(text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showSingleToast(int resId) {
        // The string is read on the caller's thread; only the showing is moved.
        showSingleToast(AppUtils.getAppContext().getString(resId));
    }

    public static void showToast(final String text) {
        onMain(new Runnable() {
            @Override
            public void run() {
                getToast(text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void onMain(Runnable r) {
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper and shows later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
