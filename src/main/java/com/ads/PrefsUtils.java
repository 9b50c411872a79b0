/*
 * Static string get and put methods on the single private preferences file FILE, with the caller
 * choosing the default returned for a missing key.
 */
package com.ads;

import android.content.Context;

/**
 * String values by key in one SharedPreferences file (the rate-prompt counters and switches).
 */
public class PrefsUtils {
    static final String FILE = "prefs_utils";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() returns nothing and writes to disk in the background, so a failed write is not
        // reported to the caller.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
