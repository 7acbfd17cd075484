// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareConfig (not served): share SDK settings.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
