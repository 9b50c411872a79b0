/*
 * Static string get and put methods where each group names its own private SharedPreferences file.
 * The same key can therefore hold different values in different groups.
 */
package com.ads;

import android.content.Context;

/**
 * String values kept by group: each group is its own SharedPreferences file. A missing value
 * reads as null.
 */
public class PreferenceStore {

    public static String getString(Context context, String group, String key) {
        return context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String group, String key, String value) {
        // apply() updates the in-memory value at once and writes the file in the background, so a
        // getString right afterwards already sees the new value.
        context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
