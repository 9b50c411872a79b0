package com.ads;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the analytics event logger, which cannot be had here: it writes each event to the
 * log instead of sending it.
 */
public class EventLogger {

    public static void log(Object... values) {
        Log.i("EventLogger", Arrays.toString(values));
    }

    public static void logClick(String event) {
        Log.i("EventLogger", "click " + event);
    }

    public static void report(Object value) {
        Log.i("EventLogger", String.valueOf(value));
    }
}
