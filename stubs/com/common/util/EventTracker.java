package com.common.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics event logger, which cannot be had here: it writes each event to the
 * log instead of sending it.
 */
public class EventTracker {

    public static void logEvent(Context context, String event, String key, String value) {
        Log.i("EventTracker", event + " " + key + "=" + value);
    }
}
