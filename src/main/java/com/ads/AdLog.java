/*
 * Thin wrapper over Android logging that sends all four levels under one fixed tag and puts the
 * caller's tag in brackets before the message. For example, info("Load", "done") writes "[Load]
 * done" at info level.
 */
package com.ads;

import android.util.Log;

import java.util.Locale;

public class AdLog {
    private static final String TAG = "====Adsdk=====";

    public static void info(String tag, String message){
        Log.i(TAG, String.format(Locale.getDefault(), "[%s] %s", tag ,message));
    }

    public static void debug(String tag, String message){
        Log.d(TAG, String.format(Locale.getDefault(), "[%s] %s", tag ,message));
    }

    public static void warn(String tag, String message){
        Log.w(TAG, String.format(Locale.getDefault(), "[%s] %s", tag ,message));
    }

    public static void error(String tag, String message){
        Log.e(TAG, String.format(Locale.getDefault(), "[%s] %s", tag ,message));
    }
}
