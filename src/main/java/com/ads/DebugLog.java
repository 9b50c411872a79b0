package com.ads;

import android.util.Log;

/**
 * Debug logging; e() with no message logs where it was called from.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e() {
        Log.e(TAG, String.valueOf(new Throwable().getStackTrace()[1]));
    }
}
