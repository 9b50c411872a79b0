package com.ads;

import android.util.Log;

/**
 * Debug logging.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
