/*
 * Plain public static fields with no locking; any code may read or overwrite them at any time.
 */
package com.ads;

import android.app.Activity;

/**
 * App-wide state the editor reads: the screen in front and whether a network is up (wifi, or
 * mobile data), kept by NetworkChange on each connectivity change.
 */
public class AppState {
    public static Activity currentActivity;
    public static boolean hasNetwork;
    public static boolean isOnline;
}
