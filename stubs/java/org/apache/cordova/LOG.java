/*
 * Stand-in for Apache Cordova: LOG, the framework's log helper, written over android.util.Log.
 */
package org.apache.cordova;

import android.util.Log;

/**
 * Every call here always reaches Log, with no level filter as in Cordova's LOG.
 */
public class LOG {

    public static void v(String tag, String s) {
        Log.v(tag, s);
    }

    public static void d(String tag, String s) {
        Log.d(tag, s);
    }

    public static void i(String tag, String s) {
        Log.i(tag, s);
    }

    public static void w(String tag, String s) {
        Log.w(tag, s);
    }

    public static void e(String tag, String s) {
        Log.e(tag, s);
    }

    public static void e(String tag, String s, Throwable e) {
        Log.e(tag, s, e);
    }
}
