package com.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and dp-to-pixel conversions, read from the context's display metrics.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** dp to pixels, as {@link #dp2px}. */
    public static int a(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The screen width in pixels, as {@link #getScreenWidth}. */
    public static int d(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = metrics(context);
        return (int) (dm.widthPixels / dm.density);
    }

    static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
