/*
 * Stand-in for the Getui push SDK: PushManager. There is no push server here:
 * - initialize() gives the device a client id (generated once, kept in SharedPreferences) and
 *   announces it to the app with a GET_CLIENTID broadcast;
 * - setTag / bindAlias / unBindAlias keep the tags and the alias (SharedPreferences);
 * - deliver(context, payload) is the test hook that plays the push server: it sends the app the
 *   GET_MSG_DATA broadcast with the payload, as a pass-through message arrives.
 * The broadcasts go to this app's package with the action "com.igexin.sdk.action.<appid>", where
 * <appid> is the application's meta-data PUSH_APPID, or the package name when there is none; the
 * receiver (com.zalneno.smw.receiver.MyReceiver) has to declare that action.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "getui_push";
    private static final int MAX_TAGS = 200;

    private static final PushManager sInstance = new PushManager();

    private Context appContext;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void initialize(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences sp = prefs(context);
        String cid = sp.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", cid).apply();
        }
        Bundle extras = new Bundle();
        extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
        extras.putString("clientid", cid);
        send(appContext, extras);
    }

    /** Replaces the device's tags; answers PushConsts.SETTAG_SUCCESS or an error code. */
    public int setTag(Context context, Tag[] tags) {
        if (tags == null) {
            return PushConsts.SETTAG_ERROR_NULL;
        }
        if (tags.length > MAX_TAGS) {
            return PushConsts.SETTAG_ERROR_COUNT;
        }
        Set<String> names = new LinkedHashSet<String>();
        for (Tag tag : tags) {
            if (tag == null || tag.getName() == null) {
                return PushConsts.SETTAG_ERROR_NULL;
            }
            names.add(tag.getName());
        }
        prefs(context).edit().putStringSet("tags", names).apply();
        Log.i(TAG, "tags set: " + names);
        return PushConsts.SETTAG_SUCCESS;
    }

    public boolean bindAlias(Context context, String alias) {
        if (alias == null || alias.isEmpty()) {
            return false;
        }
        prefs(context).edit().putString("alias", alias).apply();
        Log.i(TAG, "alias bound: " + alias);
        return true;
    }

    /**
     * Unbinds the alias if it is the one bound. isSeft (only this device) is kept for the
     * signature: there is only this device here.
     */
    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        SharedPreferences sp = prefs(context);
        String bound = sp.getString("alias", null);
        if (alias == null || !alias.equals(bound)) {
            return false;
        }
        sp.edit().remove("alias").apply();
        Log.i(TAG, "alias unbound: " + alias);
        return true;
    }

    /**
     * Test hook standing for the push server: sends the app a pass-through message carrying
     * payload (GET_MSG_DATA, with a new task id and message id).
     */
    public static void deliver(Context context, byte[] payload) {
        Bundle extras = new Bundle();
        extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
        extras.putString("taskid", UUID.randomUUID().toString().replace("-", ""));
        extras.putString("messageid", UUID.randomUUID().toString().replace("-", ""));
        extras.putByteArray("payload", payload);
        send(context.getApplicationContext(), extras);
    }

    /** The action the app's receiver listens on. */
    public static String getAction(Context context) {
        String appId = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object v = info.metaData.get("PUSH_APPID");
                if (v != null) {
                    appId = v.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: fall back to the package name
        }
        return PushConsts.ACTION_PREFIX + (appId != null && !appId.isEmpty() ? appId : context.getPackageName());
    }

    private static void send(Context context, Bundle extras) {
        Intent intent = new Intent(getAction(context));
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
