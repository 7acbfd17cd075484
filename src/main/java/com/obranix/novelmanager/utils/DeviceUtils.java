package com.obranix.novelmanager.utils;

import android.os.Build;

public class DeviceUtils {

    /** The device model, e.g. "Pixel 5". */
    public static String getDeviceName() {
        // Free text set by the manufacturer.
        return Build.MODEL;
    }

    /** The Android API level. */
    public static int getDeviceSDK() {
        // Compare with Build.VERSION_CODES constants.
        return Build.VERSION.SDK_INT;
    }
}
