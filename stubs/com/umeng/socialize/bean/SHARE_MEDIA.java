// Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA (not served): the share and sign-in platforms.
package com.umeng.socialize.bean;

/**
 * There are only five platforms here; Umeng's enum has many more.
 */
public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA, QZONE
}
