/*
 * Stand-in for the Umeng social SDK: UMSsoHandler, the handler of one platform (its app id/key
 * and its client app). addToSocialSDK() registers it with the SocializeConfig; the social
 * service asks it whether the platform's client app is installed before authorising.
 */
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    protected final Context mContext;
    protected final String mAppId;
    protected final String mAppKey;

    protected UMSsoHandler(Context context, String appId, String appKey) {
        this.mContext = context;
        this.mAppId = appId;
        this.mAppKey = appKey;
    }

    public abstract SHARE_MEDIA getPlatform();

    public abstract int getRequestCode();

    /** Package name of the platform's client app. */
    protected abstract String getClientPackage();

    public String getAppId() {
        return mAppId;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public boolean isClientInstalled() {
        if (mContext == null) {
            return false;
        }
        try {
            mContext.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Result of the client app's authorisation activity. This stand-in authorises without
     * starting an outside activity (the service answers the UMAuthListener itself), so no
     * authorisation is ever waiting here and a result that arrives is ignored.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        com.umeng.socialize.utils.Log.i("UMSsoHandler", getPlatform() + ": no authorisation pending for request "
                + requestCode + " (result " + resultCode + ")");
    }
}
