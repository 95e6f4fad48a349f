/*
 * Stand-in for Apache Cordova: ConfigXmlParser, reads the app's res/xml/config.xml:
 * <feature name="X"><param name="android-package" value="cls"/> [<param name="onload" value="true"/>]</feature>,
 * <preference name value/>, <access origin [subdomains] [launch-external]/>, <content src/>.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class ConfigXmlParser {

    private static final String TAG = "ConfigXmlParser";

    private String launchUrl = "file:///android_asset/www/index.html";
    private final CordovaPreferences prefs = new CordovaPreferences();
    private final Whitelist internalWhitelist = new Whitelist();
    private final Whitelist externalWhitelist = new Whitelist();
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>(20);

    public Whitelist getInternalWhitelist() {
        return internalWhitelist;
    }

    public Whitelist getExternalWhitelist() {
        return externalWhitelist;
    }

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void parse(Activity activity) {
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        // Only the app's own package is searched for the resource here, while Cordova retries with
        // the activity class's package before giving up.
        if (id == 0) {
            LOG.e(TAG, "res/xml/config.xml is missing!");
            return;
        }
        XmlResourceParser xml = activity.getResources().getXml(id);
        try {
            parse(xml);
        } finally {
            xml.close();
        }
    }

    public void parse(XmlResourceParser xml) {
        // Files the app keeps for itself are always allowed inside the web view.
        internalWhitelist.addWhiteListEntry("file:///*", false);
        internalWhitelist.addWhiteListEntry("content:///*", false);
        internalWhitelist.addWhiteListEntry("data:*", false);

        String service = null;
        String pluginClass = null;
        boolean onload = false;
        boolean insideFeature = false;
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if ("feature".equals(name)) {
                        insideFeature = true;
                        service = xml.getAttributeValue(null, "name");
                        pluginClass = null;
                        onload = false;
                    } else if (insideFeature && "param".equals(name)) {
                        String paramName = xml.getAttributeValue(null, "name");
                        String value = xml.getAttributeValue(null, "value");
                        // Only "android-package" names the class in this stub; Cordova also
                        // accepts "package" and lets a "service" param set the name.
                        if ("android-package".equals(paramName)) {
                            pluginClass = value;
                        } else if ("onload".equals(paramName)) {
                            onload = "true".equals(value);
                        }
                    } else if ("preference".equals(name)) {
                        String prefName = xml.getAttributeValue(null, "name");
                        String value = xml.getAttributeValue(null, "value");
                        if (prefName != null && value != null) {
                            prefs.set(prefName, value);
                        }
                    } else if ("access".equals(name)) {
                        String origin = xml.getAttributeValue(null, "origin");
                        boolean subdomains = "true".equals(xml.getAttributeValue(null, "subdomains"));
                        boolean external = xml.getAttributeValue(null, "launch-external") != null;
                        if (origin != null) {
                            if (external) {
                                externalWhitelist.addWhiteListEntry(origin, subdomains);
                            } else {
                                internalWhitelist.addWhiteListEntry(origin, subdomains);
                            }
                        }
                    } else if ("content".equals(name)) {
                        String src = xml.getAttributeValue(null, "src");
                        if (src != null) {
                            // Any colon keeps src as is here; Cordova keeps only a src starting
                            // with a scheme and "://", and strips a leading slash before adding
                            // the asset folder.
                            launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    if (service != null && pluginClass != null) {
                        pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    }
                    insideFeature = false;
                    service = null;
                    pluginClass = null;
                }
                eventType = xml.next();
            }
        } catch (Exception e) {
            LOG.e(TAG, "Error reading config.xml", e);
        }
    }
}
