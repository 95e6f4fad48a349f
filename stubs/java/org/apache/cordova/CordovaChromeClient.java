/*
 * Stand-in for Apache Cordova: CordovaChromeClient, the WebChromeClient of a CordovaWebView
 * (alerts, prompts and the rest as WebChromeClient does them).
 */
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {

    protected final CordovaInterface cordova;
    protected final CordovaWebView appView;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }
}
