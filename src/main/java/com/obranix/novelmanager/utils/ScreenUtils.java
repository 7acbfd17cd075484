/*
 * Sets brightness on one activity's window, reads the system brightness settings, and looks up the
 * system bar heights from the platform's own dimension resources.
 */
package com.obranix.novelmanager.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness (0-255, applied to the activity's window only) and system bar sizes.
 */
public class ScreenUtils {

    public static void setBrightness(int brightness, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Input is clamped to 1-255 and scaled to 0-1: 128 gives about 0.502, and 0 or less gives
        // 1/255, so the window is never set fully dark.
        lp.screenBrightness = Math.max(1, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /** Lets the window follow the system brightness again. */
    public static void setDefaultBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    public static void setScreenBrightness(int brightness, Activity activity) {
        setBrightness(brightness, activity);
    }

    /** The system brightness setting, 0-255. */
    public static int getScreenBrightness(Activity activity) {
        // 125 is returned only when the setting cannot be read.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static boolean isAutoBrightness(Activity activity) {
        // An unset mode counts as manual.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    /**
     * Resources.getSystem needs no context. The value is in pixels, and it is 0 when the name is
     * not found, because getIdentifier then returns 0.
     */
    private static int getSystemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
