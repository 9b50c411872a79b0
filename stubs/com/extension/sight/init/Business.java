package com.extension.sight.init;

import android.app.Activity;
import android.app.Application;

import com.extension.sight.config.TapConfig;

/**
 * Stand-in for the ad, attribution and analytics start-up SDK (com.extension.sight), which cannot be
 * had here: it keeps the configuration it is given and the activity in front, and starts no ad or
 * tracking.
 */
public class Business {

    private static TapConfig config;
    private static Activity resumed;

    public static void init(Application application, TapConfig tapConfig) {
        config = tapConfig;
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }
}
