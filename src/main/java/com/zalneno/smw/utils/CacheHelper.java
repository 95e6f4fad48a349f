/*
 * Keeps one string preference in memory. The constructor loads the value stored under key through
 * SpUtils, and setValue changes only the in-memory copy until save writes it back. clear deletes
 * the stored entry and then reloads content from SpUtils.
 */
package com.zalneno.smw.utils;

import android.content.Context;

public class CacheHelper {

    final Context context;
    final String key;
    String content;

    public CacheHelper(Context context, String key) {
        this.context = context;
        this.key = key;
        this.content = SpUtils.getStringToSp(context, key);
    }

    public interface DataConveter<T> {
        T convert(String str);
    }

    public void setValue(String value) {
        this.content = value;
    }

    public String getValue() {
        return this.content;
    }

    /**
     * Any content that is not a decimal int falls back to defaultValue, including null, "12a" or
     * "3000000000", which is out of int range.
     */
    public int getValueAsInt(int defaultValue) {
        try {
            return Integer.parseInt(this.content);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void save() {
        SpUtils.putValueToSp(context, key, content);
    }

    public void clear() {
        SpUtils.remove(context, key);
        this.content = SpUtils.getStringToSp(context, key);
    }
}
