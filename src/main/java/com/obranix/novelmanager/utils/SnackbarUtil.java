package com.obranix.novelmanager.utils;

import android.view.View;
import android.widget.Toast;

/**
 * Shows a short message for a view. The duration follows Snackbar's constants (0 = long, -1 = short);
 * the message is shown as a toast, there being no design Snackbar in this build.
 */
public class SnackbarUtil {

    public static void show(View view, String message, int duration) {
        // Any duration other than 0 shows a short toast, including Snackbar's indefinite -2.
        Toast.makeText(view.getContext(), message, duration == 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
