/*
 * Static helpers that read the system display metrics, so they describe the whole screen without
 * needing an Activity. The pixel sizes use the shorter or longer screen side, which keeps them the
 * same in both orientations.
 */
package com.ads;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Device-wide screen facts that need no context: whether the screen is small, and the pixel
 * sizes pictures are decoded at (the shorter screen side for the collage canvas, the longer one at
 * most for a whole picture).
 */
public class ScreenConfig {
    /** Screens narrower than this many dp count as small. */
    static final int SMALL_SCREEN_DP = 360;

    public static boolean isSmallScreen() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // The shorter side is converted to dp using the float density. For example, 720 px at
        // density 2.0 is 360 dp, which does not count as small, while 1.5 gives 480 dp.
        return Math.min(dm.widthPixels, dm.heightPixels) / dm.density < SMALL_SCREEN_DP;
    }

    public static int getUnit() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Taking the minimum means portrait and landscape give the same value, for example 1080
        // for a 1080×2340 screen.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getMaxBitmapSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }
}
