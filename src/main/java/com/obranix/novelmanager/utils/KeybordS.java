/*
 * Checks and hides the soft keyboard through InputMethodManager.
 */
package com.obranix.novelmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeybordS {

    /** True when the activity has a focused view that the input method is serving. */
    public static boolean isSoftInputShow(Activity activity) {
        // peekDecorView returns null instead of creating the decor when the window has none yet,
        // and a null window token means the view is not attached, so both cases report no
        // keyboard.
        View view = activity.getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm != null && imm.isActive() && activity.getWindow().getCurrentFocus() != null;
        }
        return false;
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard however it was shown.
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
