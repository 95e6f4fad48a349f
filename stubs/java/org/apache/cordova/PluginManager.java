/*
 * Stand-in for Apache Cordova: PluginManager, keeps the web view's plugins (from config.xml's
 * features) and routes the page's exec() calls to them.
 */
package org.apache.cordova;

import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.List;

public class PluginManager {

    private static final String TAG = "PluginManager";

    private final LinkedHashMap<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();
    private final CordovaWebView app;
    private final CordovaInterface ctx;

    public PluginManager(CordovaWebView app, CordovaInterface ctx, List<PluginEntry> pluginEntries) {
        this.app = app;
        this.ctx = ctx;
        if (pluginEntries != null) {
            for (PluginEntry entry : pluginEntries) {
                entries.put(entry.service, entry);
            }
        }
    }

    /**
     * Drops the plugin instances (telling them) and makes the onload ones again.
     */
    public void init() {
        onPause(false);
        onDestroy();
        for (PluginEntry entry : entries.values()) {
            entry.plugin = null;
        }
        startupPlugins();
    }

    /**
     * Makes the plugins marked onload.
     */
    public void startupPlugins() {
        for (PluginEntry entry : entries.values()) {
            if (entry.onload) {
                entry.createPlugin(app, ctx);
            }
        }
    }

    /**
     * The plugin for a service name (or, failing that, for a plugin class name), made on first use;
     * null when there is none.
     */
    public CordovaPlugin getPlugin(String service) {
        if (service == null) {
            return null;
        }
        PluginEntry entry = entries.get(service);
        if (entry == null) {
            for (PluginEntry e : entries.values()) {
                if (service.equals(e.pluginClass)) {
                    entry = e;
                    break;
                }
            }
        }
        if (entry == null) {
            return null;
        }
        return entry.createPlugin(app, ctx);
    }

    /**
     * Runs service.action for the page. An unknown service answers CLASS_NOT_FOUND_EXCEPTION, an
     * execute returning false INVALID_ACTION, bad arguments JSON_EXCEPTION (each dropped if the
     * plugin already answered or disabled the callback).
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            LOG.d(TAG, "exec() call to unknown plugin: " + service);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            boolean wasValidAction = plugin.execute(action, rawArgs, callbackContext);
            if (!wasValidAction) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            LOG.e(TAG, "Uncaught exception from plugin " + service + "." + action, e);
            callbackContext.error(String.valueOf(e.getMessage()));
        }
    }

    public void onPause(boolean multitasking) {
        for (PluginEntry entry : entries.values()) {
            if (entry.plugin != null) {
                entry.plugin.onPause(multitasking);
            }
        }
    }

    public void onResume(boolean multitasking) {
        for (PluginEntry entry : entries.values()) {
            if (entry.plugin != null) {
                entry.plugin.onResume(multitasking);
            }
        }
    }

    public void onDestroy() {
        for (PluginEntry entry : entries.values()) {
            if (entry.plugin != null) {
                entry.plugin.onDestroy();
            }
        }
    }

    /**
     * Offers a message to the plugins made so far, then to the host; the first non-null answer wins.
     */
    public Object postMessage(String id, Object data) {
        for (PluginEntry entry : entries.values()) {
            if (entry.plugin != null) {
                Object obj = entry.plugin.onMessage(id, data);
                if (obj != null) {
                    return obj;
                }
            }
        }
        return ctx.onMessage(id, data);
    }
}
