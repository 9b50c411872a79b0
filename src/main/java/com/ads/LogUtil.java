package com.ads;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
