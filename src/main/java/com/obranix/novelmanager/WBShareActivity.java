/*
 * Subclasses the Umeng share callback activity without adding any behaviour.
 */
package com.obranix.novelmanager;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
