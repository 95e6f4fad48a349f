/*
 * Stand-in for the Alipay SDK: AuthTask, authorisation (sign-in) through Alipay. There is no
 * Alipay here, so no authorisation is ever granted: authV2 answers the result map of an
 * authorisation the user did not complete (resultStatus 6001, empty result).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
