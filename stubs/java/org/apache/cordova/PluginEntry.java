/*
 * Stand-in for Apache Cordova: PluginEntry, one <feature> of config.xml (service name, plugin class,
 * onload) and, once made, its plugin instance.
 */
package org.apache.cordova;

public class PluginEntry {

    /** The name the page uses in exec(). */
    public String service;

    /** The plugin's class name (the "android-package" param). */
    public String pluginClass;

    /** The instance, made on first use (or at start-up when onload). */
    public CordovaPlugin plugin;

    /** Whether the plugin is made when the web view is set up. */
    public boolean onload;

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }

    /**
     * Makes the plugin instance (once) and initializes it for this web view.
     */
    public CordovaPlugin createPlugin(CordovaWebView webView, CordovaInterface ctx) {
        if (plugin != null) {
            return plugin;
        }
        try {
            Class<?> c = Class.forName(pluginClass);
            if (!CordovaPlugin.class.isAssignableFrom(c)) {
                LOG.e("PluginManager", pluginClass + " is not a CordovaPlugin");
                return null;
            }
            CordovaPlugin p = (CordovaPlugin) c.newInstance();
            p.cordova = ctx;
            p.webView = webView;
            p.initialize(ctx, webView);
            plugin = p;
            return p;
        } catch (Exception e) {
            LOG.e("PluginManager", "Error adding plugin " + pluginClass + ".", e);
            return null;
        }
    }
}
