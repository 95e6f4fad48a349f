/*
 * Stand-in for Apache Cordova: CordovaWebViewClient, the WebViewClient of a CordovaWebView. It keeps
 * navigation to the internal whitelist, hands externally whitelisted URLs to other apps, gives each
 * loaded page the cordova.exec bridge and posts "onReceivedError" to the plugins and the host.
 */
package org.apache.cordova;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CordovaWebViewClient extends WebViewClient {

    private static final String TAG = "CordovaWebViewClient";

    protected final CordovaInterface cordova;
    protected final CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Cordova also turns tel:, sms:, geo: and mailto: links into intents; this stub lets only
        // these three schemes through and judges the rest by whitelist.
        if (url.startsWith("file://") || url.startsWith("data:") || url.startsWith("javascript:")) {
            return false;
        }
        if (appView.isUrlAllowed(url)) {
            return false;
        }
        Whitelist external = appView.getExternalWhitelist();
        if (external != null && external.isUrlWhiteListed(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                cordova.getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LOG.e(TAG, "Error loading url " + url, e);
            }
            return true;
        }
        LOG.w(TAG, "Blocked navigation to a URL not in the whitelist: " + url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Cordova also posts "onPageFinished" with the URL to the plugins here, which this stub
        // never does.
        appView.sendJavascript(CordovaWebView.BRIDGE_JS);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LOG.d(TAG, "onReceivedError: " + errorCode + " " + description + " " + failingUrl);
        JSONObject data = new JSONObject();
        try {
            data.put("errorCode", errorCode);
            data.put("description", description);
            data.put("url", failingUrl);
        } catch (JSONException e) {
            // put() throws only for non-finite numbers
        }
        appView.postMessage("onReceivedError", data);
    }
}
