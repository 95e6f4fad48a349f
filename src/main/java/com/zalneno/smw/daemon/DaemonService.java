/*
 * Started, unbound service whose every start command reinitializes the push SDK with the
 * application context; onBind returns null, so no client can bind to it.
 */
package com.zalneno.smw.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.igexin.sdk.PushManager;

/**
 * 守护服务（仅北京网版本）：MainActivity用AlarmManager每10秒唤起一次，
 * 每次唤起时重新初始化推送，使推送连接在应用退到后台后仍然保持。
 */
public class DaemonService extends Service {

    private static final String TAG = "DaemonService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "daemon wake up");
        PushManager.getInstance().initialize(getApplicationContext());
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which onStartCommand never reads.
        return START_STICKY;
    }
}
