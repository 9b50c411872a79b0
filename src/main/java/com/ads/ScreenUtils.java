package com.ads;

import android.content.Context;

/**
 * Screen sizes for the sticker shop and share screens; a compact layout is a small screen.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static boolean isCompactLayout() {
        return ScreenConfig.isSmallScreen();
    }
}
