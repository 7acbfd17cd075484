// Stand-in for the Umeng share SDK's com.umeng.socialize.media.WBShareCallBackActivity (not served): the
// Weibo share return screen; with no Weibo client there is nothing to receive, so it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
