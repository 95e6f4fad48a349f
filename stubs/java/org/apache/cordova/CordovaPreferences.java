/*
 * Stand-in for Apache Cordova: CordovaPreferences, the <preference> values of config.xml (names
 * case-insensitive), falling back to the launching intent's extras.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CordovaPreferences {

    private final HashMap<String, String> prefs = new HashMap<String, String>(20);
    private Bundle preferencesBundleExtras;

    /**
     * Intent extras looked at for a name config.xml does not set.
     */
    public void setPreferencesBundle(Bundle extras) {
        preferencesBundleExtras = extras;
    }

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        name = name.toLowerCase(Locale.ENGLISH);
        String value = prefs.get(name);
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        Object bundleValue = bundleValue(name);
        if (bundleValue instanceof Boolean) {
            return (Boolean) bundleValue;
        }
        if (bundleValue instanceof String) {
            return Boolean.parseBoolean((String) bundleValue);
        }
        return defaultValue;
    }

    public String getString(String name, String defaultValue) {
        name = name.toLowerCase(Locale.ENGLISH);
        String value = prefs.get(name);
        if (value != null) {
            return value;
        }
        Object bundleValue = bundleValue(name);
        if (bundleValue != null) {
            return bundleValue.toString();
        }
        return defaultValue;
    }

    /**
     * Copies every preference into the activity's intent extras ("true"/"false" as booleans),
     * for code that still reads them from there.
     */
    public void copyIntoIntentExtras(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        for (Map.Entry<String, String> entry : prefs.entrySet()) {
            String value = entry.getValue();
            if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
                intent.putExtra(entry.getKey(), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(entry.getKey(), value);
            }
        }
    }

    /** The extra whose key equals name ignoring case, or null. */
    private Object bundleValue(String name) {
        if (preferencesBundleExtras == null) {
            return null;
        }
        for (String key : preferencesBundleExtras.keySet()) {
            if (key.toLowerCase(Locale.ENGLISH).equals(name)) {
                return preferencesBundleExtras.get(key);
            }
        }
        return null;
    }
}
