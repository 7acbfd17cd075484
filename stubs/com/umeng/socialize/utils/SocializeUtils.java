// Stand-in for the Umeng share SDK's com.umeng.socialize.utils.SocializeUtils (not served): dialog helper.
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {
    public static void safeShowDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }
}
