package com.ads;

import android.content.Context;

/**
 * String values kept by group: each group is its own SharedPreferences file. A missing value
 * reads as null. Callers use three pairs of names for the same read and write.
 */
public class PreferenceStore {

    public static String getString(Context context, String group, String key) {
        return context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String group, String key, String value) {
        context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String group, String key) {
        return getString(context, group, key);
    }

    public static void put(Context context, String group, String key, String value) {
        putString(context, group, key, value);
    }

    public static String getValue(Context context, String group, String key) {
        return getString(context, group, key);
    }

    public static void putValue(Context context, String group, String key, String value) {
        putString(context, group, key, value);
    }
}
