package com.ads;

import android.content.Context;

/**
 * dp to pixels with the arguments the other way round.
 */
public class PixelUtils {
    public static int dpToPx(int dp, Context context) {
        return DensityUtils.dp2px(context, dp);
    }
}
