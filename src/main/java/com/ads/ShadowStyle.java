/*
 * An immutable set of six shadow values. Alphas are returned exactly as stored. Offsets and blurs
 * are stored in dp and converted to pixels on every call, using the density of the context passed
 * in, so the same style yields different pixel values on different screens.
 */
package com.ads;

import android.content.Context;

/**
 * A two-layer shadow given in dp: an alpha (0 to 255), a downward offset and a blur radius for
 * each of the top and bottom layers. ShadowConfig.load reads it in pixels.
 */
public class ShadowStyle {
    private final int alphaTop;
    private final float offsetYTop;
    private final float blurTop;
    private final int alphaBottom;
    private final float offsetYBottom;
    private final float blurBottom;

    public ShadowStyle(int alphaTop, float offsetYTop, float blurTop,
                       int alphaBottom, float offsetYBottom, float blurBottom) {
        this.alphaTop = alphaTop;
        this.offsetYTop = offsetYTop;
        this.blurTop = blurTop;
        this.alphaBottom = alphaBottom;
        this.offsetYBottom = offsetYBottom;
        this.blurBottom = blurBottom;
    }

    /**
     * Alpha values are unitless, so this getter needs no context.
     */
    public int getAlphaTopShadow() {
        return alphaTop;
    }

    public int getAlphaBottomShadow() {
        return alphaBottom;
    }

    /**
     * For example, 2 dp at density 3.0 gives 6.0 px, with no rounding.
     */
    public float getOffsetYTopShadowPx(Context context) {
        return toPx(context, offsetYTop);
    }

    public float getOffsetYBottomShadowPx(Context context) {
        return toPx(context, offsetYBottom);
    }

    public float getBlurTopShadowPx(Context context) {
        return toPx(context, blurTop);
    }

    public float getBlurBottomShadowPx(Context context) {
        return toPx(context, blurBottom);
    }

    /**
     * This uses the given context's display metrics, so a context with its own configuration
     * changes the result.
     */
    private static float toPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
