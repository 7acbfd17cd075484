/*
 * Handles runtime permissions in two halves. requestPerssions asks for the permissions an activity
 * lacks. The result arrays the system later hands to the activity go to
 * onRequestPermissionsResult, which splits them and calls back at most once for each group.
 */
package com.obranix.novelmanager.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and sorts the answer into granted and denied lists.
 */
public class PermissionUtil {

    public interface OnRequestPermissionsResultCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted);

        void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied);
    }

    /** Requests those of the permissions the activity lacks; nothing is asked when all are held. */
    public static void requestPerssions(Activity activity, int requestCode, String[] permissions) {
        // Below Android 6.0 permissions are granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            // A permission listed more than once is asked for only once.
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED && !missing.contains(p)) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  OnRequestPermissionsResultCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Only the indexes both arrays hold are read; when both arrays are empty, no callback is
        // called.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            // The flag tells whether nothing was denied. For three permissions with two granted,
            // this call gets two names and false, then the denied call gets one name and false.
            callbacks.onPermissionsGranted(requestCode, granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied, granted.isEmpty());
        }
    }
}
