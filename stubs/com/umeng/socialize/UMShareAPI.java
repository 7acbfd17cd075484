// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI (not served): no platform client is
// installed here, so isInstall is false and a sign-in starts and is reported cancelled; never success.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();
    private UMShareConfig config;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /**
     * This does nothing here; in Umeng it passes the platform client's result back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onCancel(platform, 2);
    }

    public void release() {
    }
}
