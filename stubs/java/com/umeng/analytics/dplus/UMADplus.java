/*
 * Stand-in for the Umeng analytics SDK: UMADplus, custom event tracking. This build records
 * nothing: events are accepted and dropped.
 */
package com.umeng.analytics.dplus;

import android.content.Context;

public class UMADplus {

    private UMADplus() {
    }

    public static void track(Context context, String eventName) {
        // records nothing
    }
}
