// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (not served): there is no push
// service here, so these calls do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    /**
     * The callback is never called here, unlike JPush, which reports the result through it.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }
}
