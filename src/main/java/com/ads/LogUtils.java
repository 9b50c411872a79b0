/*
 * Static wrappers over android.util.Log that use one fixed tag. String.valueOf lets any object,
 * including null, be logged.
 */
package com.ads;

import android.util.Log;

/**
 * Debug logging; e() with no message logs where it was called from.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e() {
        // Index 0 of a new Throwable's stack trace is e() itself, so index 1 is the method that
        // called it.
        Log.e(TAG, String.valueOf(new Throwable().getStackTrace()[1]));
    }

    public static void d(Object message) {
        Log.d(TAG, String.valueOf(message));
    }
}
