/*
 * Stand-in for the Umeng social SDK: UMSocialService, share and third-party login of one
 * descriptor. No platform is reached from here:
 * - directShare posts the content set for the platform (setShareMedia) by recording it in the
 *   service's SocializeEntity and reports 200 to the SnsPostListener (an error status when no
 *   content was set for that platform);
 * - doOauthVerify authorises with a plainly generated uid / access token / openid, kept through
 *   OauthHelper, so the app can then present them to its own server; QQ and WeChat need their
 *   handler registered and their client app installed, as with the real platforms;
 * - getPlatformInfo answers the kept authorisation as user info (-101 when not authorised);
 * - deleteOauth forgets it.
 * Listeners are answered on the main thread, after the call has returned.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

    public static final int ST_CODE_SUCCESSED = 200;
    public static final int ST_CODE_SDK_NO_OAUTH = -101;
    public static final int ST_CODE_ERROR = -102;
    public static final int ST_CODE_CLIENT_NOT_INSTALLED = -104;

    /** Lifetime of a generated access token, in seconds. */
    private static final long TOKEN_LIFETIME = 7200;

    private static final String TAG = "UMSocialService";

    private final SocializeEntity entity;
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public synchronized void setShareMedia(BaseShareContent content) {
        contents.put(content.getTargetPlatform(), content);
    }

    public void directShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        final BaseShareContent content;
        synchronized (this) {
            content = contents.get(platform);
        }
        if (listener != null) {
            listener.onStart();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int status;
                if (content == null) {
                    Log.i(TAG, "share to " + platform + ": no content set");
                    status = ST_CODE_ERROR;
                } else {
                    entity.recordShare(content);
                    Log.i(TAG, "shared " + content);
                    status = ST_CODE_SUCCESSED;
                }
                if (listener != null) {
                    listener.onComplete(platform, status, entity);
                }
            }
        });
    }

    public void doOauthVerify(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final SocializeException error = checkClient(platform);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error, platform);
                    return;
                }
                Bundle value = newAuthorisation(platform);
                OauthHelper.saveAccessToken(context, platform, value);
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!OauthHelper.isAuthenticatedAndTokenNotExpired(context, platform)) {
                    UMSsoHandler handler = getConfig().getSsoHandler(platform);
                    boolean mayRefresh = OauthHelper.isAuthenticated(context, platform)
                            && !(handler instanceof UMWXHandler && !((UMWXHandler) handler).isRefreshTokenAvailable());
                    if (!mayRefresh) {
                        listener.onComplete(ST_CODE_SDK_NO_OAUTH, null);
                        return;
                    }
                    // renew the expired token for the same user
                    Bundle renewed = newAuthorisation(platform);
                    renewed.putString("uid", OauthHelper.getUid(context, platform));
                    renewed.putString("openid", OauthHelper.getOpenId(context, platform));
                    OauthHelper.saveAccessToken(context, platform, renewed);
                }
                String uid = OauthHelper.getUid(context, platform);
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", uid);
                info.put("access_token", OauthHelper.getAccessToken(context, platform));
                String openid = OauthHelper.getOpenId(context, platform);
                if (openid != null) {
                    info.put("openid", openid);
                }
                info.put("screen_name", platform.name() + "_" + uid.substring(Math.max(0, uid.length() - 6)));
                listener.onComplete(ST_CODE_SUCCESSED, info);
            }
        });
    }

    public void deleteOauth(final Context context, final SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OauthHelper.remove(context, platform);
                listener.onComplete(ST_CODE_SUCCESSED, entity);
            }
        });
    }

    /** QQ and WeChat authorise through their client app; Sina Weibo through its web page. */
    private SocializeException checkClient(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.SINA) {
            return null;
        }
        UMSsoHandler handler = getConfig().getSsoHandler(platform);
        if (handler == null) {
            return new SocializeException(ST_CODE_ERROR, platform + " is not configured (no handler added)");
        }
        if (!handler.isClientInstalled()) {
            return new SocializeException(ST_CODE_CLIENT_NOT_INSTALLED, platform + " client is not installed");
        }
        return null;
    }

    private static Bundle newAuthorisation(SHARE_MEDIA platform) {
        Bundle value = new Bundle();
        String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 10000000000L));
        if (platform != SHARE_MEDIA.SINA) {
            String openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            value.putString("openid", openid);
            uid = openid;
        }
        value.putString("uid", uid);
        value.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        value.putString("expires_in", String.valueOf(TOKEN_LIFETIME));
        return value;
    }
}
