/*
 * Stand-in for the Umeng analytics SDK: MobclickAgent, page/session statistics. This build
 * records nothing: every call is accepted and dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_DUM_NORMAL
    }

    private MobclickAgent() {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        // records nothing
    }

    public static void openActivityDurationTrack(boolean enable) {
        // records nothing
    }

    public static void setSessionContinueMillis(long millis) {
        // records nothing
    }

    public static void onResume(Context context) {
        // records nothing
    }

    public static void onPause(Context context) {
        // records nothing
    }
}
