/*
 * Stand-in for the Baidu location SDK: LocationClient. There is no positioning here: the position
 * reported is read from system properties when a result is made:
 *   stub.location.lat (default 34.2), stub.location.lng (default 117.18),
 *   stub.location.city (default 徐州), stub.location.citycode (default none).
 * start() reports once, and then every scanSpan ms while started when the option's scanSpan is
 * at least 1000; requestLocation() reports once more. Results reach the registered listeners on
 * the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(periodic);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliver();
                }
            }
        });
        return 0;
    }

    private void deliver() {
        BDLocation location = makeLocation();
        List<BDLocationListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<BDLocationListener>(listeners);
        }
        for (BDLocationListener l : copy) {
            l.onReceiveLocation(location);
        }
    }

    private BDLocation makeLocation() {
        BDLocation location = new BDLocation();
        location.setLatitude(doubleProperty("stub.location.lat", 34.2));
        location.setLongitude(doubleProperty("stub.location.lng", 117.18));
        if (option.needAddress) {
            String city = System.getProperty("stub.location.city", "徐州");
            location.setCity(city);
            location.setCityCode(System.getProperty("stub.location.citycode", ""));
            location.setAddrStr(city);
        }
        return location;
    }

    private static double doubleProperty(String key, double def) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
