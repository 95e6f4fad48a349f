/*
 * Stand-in for the Umeng common SDK: UMConfigure, the SDK's start-up call. It keeps the app key
 * and channel it is given (the analytics stand-ins record nothing, so nothing reads them back).
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;
    private static int deviceType = DEVICE_TYPE_PHONE;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * A null app key or channel keeps the one given before (the app calls init twice, the second
     * time with nulls).
     */
    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        if (key != null) {
            appKey = key;
        }
        if (channelName != null) {
            channel = channelName;
        }
        deviceType = type;
        if (logEnabled) {
            Log.i("UMConfigure", "init appkey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
        }
    }
}
