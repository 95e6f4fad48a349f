/*
 * Stand-in for the Umeng social SDK: its log helper. Messages go to android.util.Log while LOG is
 * true.
 */
package com.umeng.socialize.utils;

public class Log {

    public static boolean LOG = false;

    private Log() {
    }

    public static void i(String tag, String msg) {
        if (LOG) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG) {
            android.util.Log.e(tag, msg);
        }
    }
}
