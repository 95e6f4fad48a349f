/*
 * Stand-in for Apache Cordova: CallbackContext, the way a plugin answers one exec() call of the page.
 * Besides the stock members it has enable()/disable(): while disabled, results are dropped (neither
 * delivered nor counted), so a plugin that answers later (after its execute returned false) is not
 * pre-empted by the plugin manager's "invalid action" reply.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {

    private static final String LOG_TAG = "CordovaPlugin";

    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;
    private boolean disabled;
    private PluginResult lastResult;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Results are delivered again (the default).
     */
    public void enable() {
        disabled = false;
    }

    /**
     * Results are dropped until enable() is called.
     */
    public void disable() {
        disabled = true;
    }

    /**
     * The last result this callback accepted, or null.
     */
    public PluginResult getLastResult() {
        return lastResult;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (disabled) {
                LOG.d(LOG_TAG, "Callback " + callbackId + " is disabled, result dropped: " + pluginResult.getMessage());
                return;
            }
            if (finished) {
                LOG.w(LOG_TAG, "Attempted to send a second callback for ID: " + callbackId + "\nResult was: " + pluginResult.getMessage());
                return;
            }
            finished = !pluginResult.getKeepCallback();
            lastResult = pluginResult;
        }
        if (webView != null) {
            webView.sendPluginResult(pluginResult, callbackId);
        }
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
