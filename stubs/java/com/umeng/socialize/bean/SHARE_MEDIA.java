/*
 * Stand-in for the Umeng social SDK: the platforms a share or a third-party login goes to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA
}
