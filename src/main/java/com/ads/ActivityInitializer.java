/*
 * Passes the given activity straight on to Business.onResume; it keeps no state and returns
 * nothing.
 */
package com.ads;

import android.app.Activity;

import com.extension.sight.init.Business;

/**
 * A screen's start-up hook for the ad and analytics SDK (com.extension.sight):
 * tells the SDK which activity is in front.
 */
public class ActivityInitializer {

    public static void init(Activity activity) {
        Business.onResume(activity);
    }
}
