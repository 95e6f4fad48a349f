/*
 * Stand-in for the iFlytek speech SDK: SpeechUtility, the set-up of the speech service with the
 * app's "appid=..." parameters. A recognizer made before it starts with
 * ERROR_COMPONENT_NOT_INSTALLED.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(context.getApplicationContext(), params);
        return sUtility;
    }

    public static synchronized SpeechUtility getUtility() {
        return sUtility;
    }
}
