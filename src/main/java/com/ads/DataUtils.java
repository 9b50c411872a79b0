/*
 * A thin wrapper over SharedPreferences: putValue writes through apply, and readValue returns the
 * stored int, or 0 when nothing is stored.
 */
package com.ads;

import android.content.Context;

/**
 * An int flag stored per (key, value) pair: the key names a SharedPreferences file and the value
 * is the entry in it. An unset flag reads 0.
 */
public class DataUtils {

    public static void putValue(Context context, String key, String value, int flag) {
        // apply returns before the write reaches disk, but a readValue made right afterwards
        // already sees the new value in memory.
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putInt(value, flag).apply();
    }

    public static int readValue(Context context, String key, String value) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getInt(value, 0);
    }
}
