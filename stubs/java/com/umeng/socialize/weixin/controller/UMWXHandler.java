/*
 * Stand-in for the Umeng social SDK: the WeChat platform handler (app id/secret, WeChat client
 * check). setToCircle(true) makes it the handler of WeChat Moments instead of WeChat friends;
 * setRefreshTokenAvailable says whether an expired token may be renewed without a new
 * authorisation.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;
    private boolean refreshTokenAvailable = true;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(context, appId, appSecret);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void setRefreshTokenAvailable(boolean available) {
        this.refreshTokenAvailable = available;
    }

    public boolean isRefreshTokenAvailable() {
        return refreshTokenAvailable;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }

    @Override
    public int getRequestCode() {
        return toCircle ? 10087 : 10086;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mm";
    }
}
