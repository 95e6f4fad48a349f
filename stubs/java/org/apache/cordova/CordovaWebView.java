/*
 * Stand-in for Apache Cordova: CordovaWebView, a WebView whose pages call native plugins. init(...)
 * sets up a PluginManager from config.xml's plugin entries and the "_cordovaNative" bridge; each page
 * gets a small cordova.exec(success, fail, service, action, args) (unless it brings its own
 * window.cordova), and results come back as
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 * Besides the stock members it has setHandler(Handler) and displayTopBar(boolean): the latter sends
 * MSG_DISPLAY_TOP_BAR (arg1 1 = show, 0 = hide; obj the Boolean) to the handler set, whose host
 * shows or hides its title bar.
 */
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.List;

public class CordovaWebView extends WebView {

    public static final String TAG = "CordovaWebView";

    /** The message displayTopBar sends to the handler set with setHandler. */
    public static final int MSG_DISPLAY_TOP_BAR = 0x1001;

    /** Name of the bridge object in the page. */
    public static final String BRIDGE_NAME = "_cordovaNative";

    /** Run in every loaded page: a minimal cordova object over the bridge, then "deviceready". */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.cordova&&window.cordova.exec)return;"
            + "var c=window.cordova=window.cordova||{};"
            + "var callbacks={},nextId=Math.floor(Math.random()*2000000000);"
            + "c.callbacks=callbacks;"
            + "c.exec=function(success,fail,service,action,args){"
            + "var id=service+(nextId++);"
            + "if(success||fail)callbacks[id]={success:success,fail:fail};"
            + BRIDGE_NAME + ".exec(service,action,id,JSON.stringify(args||[]));};"
            + "c.callbackFromNative=function(id,isSuccess,status,args,keep){"
            + "var cb=callbacks[id];if(!cb)return;"
            + "if(!keep)delete callbacks[id];"
            + "if(isSuccess&&status==1){if(typeof cb.success=='function')cb.success.apply(null,args);}"
            + "else if(!isSuccess){if(typeof cb.fail=='function')cb.fail.apply(null,args);}};"
            + "c.fireDocumentEvent=function(type){var e=document.createEvent('Events');"
            + "e.initEvent(type,false,false);document.dispatchEvent(e);};"
            + "c.fireDocumentEvent('deviceready');"
            + "})();";

    public PluginManager pluginManager;

    private CordovaInterface cordova;
    private Whitelist internalWhitelist;
    private Whitelist externalWhitelist;
    private Handler handler;
    private boolean paused;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CordovaWebView(Context context) {
        super(context);
    }

    public void init(CordovaInterface cordova, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient,
            List<PluginEntry> pluginEntries, Whitelist internalWhitelist, Whitelist externalWhitelist,
            CordovaPreferences preferences) {
        if (this.cordova != null) {
            throw new IllegalStateException("CordovaWebView.init() was already called.");
        }
        this.cordova = cordova;
        this.internalWhitelist = internalWhitelist;
        this.externalWhitelist = externalWhitelist;
        pluginManager = new PluginManager(this, cordova, pluginEntries);

        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new ExposedJsApi(this), BRIDGE_NAME);
    }

    public CordovaWebViewClient makeWebViewClient(CordovaInterface cordova) {
        return new CordovaWebViewClient(cordova, this);
    }

    public CordovaChromeClient makeWebChromeClient(CordovaInterface cordova) {
        return new CordovaChromeClient(cordova, this);
    }

    public Whitelist getExternalWhitelist() {
        return externalWhitelist;
    }

    /** Whether url may be shown in this view (no internal whitelist: any). */
    boolean isUrlAllowed(String url) {
        return internalWhitelist == null || internalWhitelist.isUrlWhiteListed(url);
    }

    /**
     * Loads url here; with recreatePlugins the plugins are made anew first. A URL outside the internal
     * whitelist is not loaded.
     */
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        if (recreatePlugins && pluginManager != null) {
            pluginManager.init();
        }
        if (url.startsWith("file://") || url.startsWith("javascript:") || isUrlAllowed(url)) {
            loadUrl(url);
        } else {
            LOG.w(TAG, "Not loading a URL outside the whitelist: " + url);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Asks the host (through the handler set) to show or hide its title bar.
     */
    public void displayTopBar(boolean display) {
        if (handler != null) {
            handler.obtainMessage(MSG_DISPLAY_TOP_BAR, display ? 1 : 0, 0, display).sendToTarget();
        }
    }

    /**
     * From the page's bridge: runs the plugin call on the main thread.
     */
    void execFromPage(final String service, final String action, final String callbackId, final String arguments) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (pluginManager == null) {
                    LOG.w(TAG, "exec() before init(): " + service + "." + action);
                    return;
                }
                pluginManager.exec(service, action, callbackId, arguments);
            }
        });
    }

    /**
     * Hands a plugin result to the page's callback.
     */
    public void sendPluginResult(PluginResult result, String callbackId) {
        if (callbackId == null) {
            return;
        }
        PluginResult.Status status = result.getStatus();
        boolean success = status == PluginResult.Status.OK || status == PluginResult.Status.NO_RESULT;
        sendJavascript("window.cordova&&cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + success + "," + status.ordinal() + ",[" + result.getMessage() + "],"
                + result.getKeepCallback() + ");");
    }

    /**
     * Evaluates statement in the page, on the main thread.
     */
    public void sendJavascript(final String statement) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(statement, null);
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    evaluateJavascript(statement, null);
                }
            });
        }
    }

    /**
     * Offers a message to the plugins, then to the host.
     */
    public Object postMessage(String id, Object data) {
        if (pluginManager != null) {
            return pluginManager.postMessage(id, data);
        }
        return cordova != null ? cordova.onMessage(id, data) : null;
    }

    public void handlePause(boolean keepRunning) {
        LOG.d(TAG, "Handle the pause");
        sendJavascript("window.cordova&&cordova.fireDocumentEvent&&cordova.fireDocumentEvent('pause');");
        if (pluginManager != null) {
            pluginManager.onPause(keepRunning);
        }
        // Without multitasking the page's timers stop while paused.
        if (!keepRunning) {
            pauseTimers();
        }
        paused = true;
    }

    public void handleResume(boolean keepRunning, boolean activityResultKeepRunning) {
        sendJavascript("window.cordova&&cordova.fireDocumentEvent&&cordova.fireDocumentEvent('resume');");
        if (pluginManager != null) {
            pluginManager.onResume(keepRunning);
        }
        if (paused) {
            resumeTimers();
        }
        paused = false;
    }

    public void handleDestroy() {
        loadUrl("about:blank");
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
    }
}
