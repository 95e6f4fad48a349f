/*
 * Stand-in for Baidu Mobile Statistics: StatService, page statistics. This build records nothing:
 * every call is accepted and dropped.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void onPageStart(Context context, String pageName) {
        // records nothing
    }

    public static void onPageEnd(Context context, String pageName) {
        // records nothing
    }
}
