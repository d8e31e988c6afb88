/*
 * Reads and writes string and boolean values in one private SharedPreferences file. The setters
 * and remove use apply, which updates the in-memory values at once and writes to disk in the
 * background, so a read right after a write sees the new value.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 默认的SharedPreferences存取
 */
public final class DefaultProperties {

    private static final String PREF_NAME = "default_properties";

    private DefaultProperties() {
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 不存在时返回""
     */
    public static String getStringPref(Context context, String key) {
        // A missing key and a stored empty string both return "".
        return getPrefs(context).getString(key, "");
    }

    public static void setStringPref(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void removeStringPref(Context context, String key) {
        // Removes the key whatever type of value is stored under it.
        getPrefs(context).edit().remove(key).apply();
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
