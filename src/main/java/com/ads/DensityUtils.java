/*
 * Every method reads the display metrics from the given context's resources afresh, so the results
 * follow the current configuration.
 */
package com.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and dp-to-pixel conversions, read from the context's display metrics.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // The cast truncates toward zero: 1.5 dp at density 1.5 gives 2.25 px, returned as 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = metrics(context);
        // Pixel width divided by density, then truncated: 1080 px at density 2.75 gives 392.
        return (int) (dm.widthPixels / dm.density);
    }

    static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
