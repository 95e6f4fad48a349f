/*
 * Stand-in for the Umeng social SDK: OauthHelper, the store of third-party authorisations (uid,
 * access token, openid and expiry per platform) in the app's SharedPreferences.
 */
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    private static final String PREFS = "umeng_socialize_oauth";

    private OauthHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps uid, access_token, openid and expires_in (seconds from now) of an authorisation. */
    public static void saveAccessToken(Context context, SHARE_MEDIA platform, Bundle value) {
        String p = platform.name();
        long expiresIn = Long.parseLong(value.getString("expires_in", "0"));
        prefs(context).edit()
                .putString(p + "_uid", value.getString("uid"))
                .putString(p + "_access_token", value.getString("access_token"))
                .putString(p + "_openid", value.getString("openid"))
                .putLong(p + "_expires_at", System.currentTimeMillis() + expiresIn * 1000L)
                .apply();
    }

    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return prefs(context).getString(platform.name() + "_access_token", null) != null;
    }

    public static boolean isAuthenticatedAndTokenNotExpired(Context context, SHARE_MEDIA platform) {
        return isAuthenticated(context, platform)
                && prefs(context).getLong(platform.name() + "_expires_at", 0L) > System.currentTimeMillis();
    }

    public static String getUid(Context context, SHARE_MEDIA platform) {
        return prefs(context).getString(platform.name() + "_uid", null);
    }

    public static String getAccessToken(Context context, SHARE_MEDIA platform) {
        return prefs(context).getString(platform.name() + "_access_token", null);
    }

    public static String getOpenId(Context context, SHARE_MEDIA platform) {
        return prefs(context).getString(platform.name() + "_openid", null);
    }

    public static void remove(Context context, SHARE_MEDIA platform) {
        String p = platform.name();
        prefs(context).edit()
                .remove(p + "_uid")
                .remove(p + "_access_token")
                .remove(p + "_openid")
                .remove(p + "_expires_at")
                .apply();
    }
}
