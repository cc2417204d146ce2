/** Stand-in for the host app's share targets. */
package com.yy.mobile.share;

public enum SharePlatform {
    QQ, Wechat, WechatMoments, QZone, Sina_Weibo
}
