/*
 * Stand-in for the Umeng social SDK: UMSocialService, share and third-party login of one
 * descriptor. No platform is reached from here:
 * - directShare posts the content set for the platform (setShareMedia) by recording it in the
 *   service's SocializeEntity and reports 200 to the SnsPostListener (an error status when no
 *   content was set for that platform);
 * - doOauthVerify authorises the platform's user of this device (one uid per platform, made once
 *   and kept on the device; for QQ and WeChat it is also the openid) with a fresh access token
 *   from the platforms' authorisation service (the stub server's oauth/token, which the app's
 *   server asks who a token belongs to); the authorisation is kept through OauthHelper. QQ and
 *   WeChat need their handler registered and their client app installed, as with the real
 *   platforms;
 * - getPlatformInfo answers the kept authorisation as user info (-101 when not authorised);
 * - deleteOauth forgets the authorisation (the device's uid stays).
 * Listeners are answered on the main thread, after the call has returned.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

    public static final int ST_CODE_SUCCESSED = 200;
    public static final int ST_CODE_SDK_NO_OAUTH = -101;
    public static final int ST_CODE_ERROR = -102;
    public static final int ST_CODE_CLIENT_NOT_INSTALLED = -104;

    /** The platforms' authorisation service (a host of the stub server, see stubs/server/hosts). */
    private static final String TOKEN_URL = "http://oauth.platform.example/oauth/service/token";

    /** The platform users of this device: platform name -> uid. */
    private static final String DEVICE_PREFS = "umeng_socialize_device";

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
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocializeException failure = error;
                Bundle authorised = null;
                if (failure == null) {
                    try {
                        authorised = newAuthorisation(context, platform);
                        OauthHelper.saveAccessToken(context, platform, authorised);
                    } catch (IOException e) {
                        failure = new SocializeException(ST_CODE_ERROR, platform + " authorisation failed: " + e);
                    }
                }
                final SocializeException answer = failure;
                final Bundle value = authorised;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            listener.onError(answer, platform);
                        } else {
                            listener.onComplete(value, platform);
                        }
                    }
                });
            }
        }).start();
    }

    public void getPlatformInfo(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int status = platformInfo(context, platform);
                final Map<String, Object> info = status == ST_CODE_SUCCESSED ? new HashMap<String, Object>() : null;
                if (info != null) {
                    String uid = OauthHelper.getUid(context, platform);
                    info.put("uid", uid);
                    info.put("access_token", OauthHelper.getAccessToken(context, platform));
                    String openid = OauthHelper.getOpenId(context, platform);
                    if (openid != null) {
                        info.put("openid", openid);
                    }
                    info.put("screen_name", platform.name() + "_" + uid.substring(Math.max(0, uid.length() - 6)));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(status, info);
                    }
                });
            }
        }).start();
    }

    /** Makes sure an unexpired authorisation is kept, renewing an expired one where the platform allows. */
    private int platformInfo(Context context, SHARE_MEDIA platform) {
        if (OauthHelper.isAuthenticatedAndTokenNotExpired(context, platform)) {
            return ST_CODE_SUCCESSED;
        }
        UMSsoHandler handler = getConfig().getSsoHandler(platform);
        boolean mayRefresh = OauthHelper.isAuthenticated(context, platform)
                && !(handler instanceof UMWXHandler && !((UMWXHandler) handler).isRefreshTokenAvailable());
        if (!mayRefresh) {
            return ST_CODE_SDK_NO_OAUTH;
        }
        try {
            OauthHelper.saveAccessToken(context, platform, newAuthorisation(context, platform));
            return ST_CODE_SUCCESSED;
        } catch (IOException e) {
            Log.i(TAG, "renewing " + platform + ": " + e);
            return ST_CODE_ERROR;
        }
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

    /** The platform's user of this device with a fresh access token from the platform. */
    private static Bundle newAuthorisation(Context context, SHARE_MEDIA platform) throws IOException {
        SharedPreferences device = context.getApplicationContext().getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        String uid = device.getString(platform.name(), null);
        if (uid == null) {
            uid = platform == SHARE_MEDIA.SINA
                    ? String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 10000000000L))
                    : UUID.randomUUID().toString().replace("-", "").toUpperCase();
            device.edit().putString(platform.name(), uid).apply();
        }
        JSONObject token = requestToken(platform, uid);
        Bundle value = new Bundle();
        if (platform != SHARE_MEDIA.SINA) {
            value.putString("openid", uid);
        }
        value.putString("uid", uid);
        value.putString("access_token", token.optString("access_token"));
        value.putString("expires_in", token.optString("expires_in"));
        return value;
    }

    /** Asks the platforms' authorisation service for a token of this user: {"access_token", "expires_in"}. */
    private static JSONObject requestToken(SHARE_MEDIA platform, String uid) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
        try {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            JSONObject body = new JSONObject().put("platform", platform.name()).put("uid", uid);
            OutputStream out = http.getOutputStream();
            out.write(new JSONObject().put("body", body).toString().getBytes("UTF-8"));
            out.close();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream in = http.getInputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            in.close();
            JSONObject token = new JSONObject(reply.toString("UTF-8")).optJSONObject("body");
            if (token == null || token.optString("access_token").isEmpty()) {
                throw new IOException("no token: " + reply.toString("UTF-8"));
            }
            return token;
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            http.disconnect();
        }
    }
}
