/*
 * Stand-in for Apache Cordova: ExposedJsApi, the object the web view adds as "_cordovaNative" so the
 * page can call _cordovaNative.exec(service, action, callbackId, argsJson).
 */
package org.apache.cordova;

import android.webkit.JavascriptInterface;

public class ExposedJsApi {

    private final CordovaWebView appView;

    public ExposedJsApi(CordovaWebView appView) {
        this.appView = appView;
    }

    /**
     * Called on the web view's bridge thread; the plugin runs on the main thread and answers
     * through cordova.callbackFromNative. Returns "" (nothing is queued for the page).
     */
    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) {
        appView.execFromPage(service, action, callbackId, arguments);
        return "";
    }
}
