/*
 * Mutable holder for the settings of a two-layer shadow: alpha per layer, plus a vertical offset
 * and blur radius in pixels. load fills every field from a ShadowStyle, using the context for the
 * pixel conversions, and the color getters build black at the stored alphas.
 */
package com.ads;

import android.content.Context;
import android.graphics.Color;

public class ShadowConfig {
    public int   topAlpha;
    public int   bottomAlpha;
    /**
     * Pixels added to the view's top, and also to its bottom for rect shapes; positive values move
     * the layer down.
     */
    public float topOffsetY;
    public float bottomOffsetY;
    /**
     * A value of 0 or below makes the renderers clear the blur filter.
     */
    public float topBlur;
    public float bottomBlur;

    public ShadowConfig(){
    }

    public void load(
            Context context,
            ShadowStyle style
    ){
        this.topAlpha        = style.getAlphaTopShadow();
        this.bottomAlpha     = style.getAlphaBottomShadow();
        this.topOffsetY      = style.getOffsetYTopShadowPx(context);
        this.bottomOffsetY   = style.getOffsetYBottomShadowPx(context);
        this.topBlur         = style.getBlurTopShadowPx(context);
        this.bottomBlur      = style.getBlurBottomShadowPx(context);
    }

    public int getTopShadowColor(){
        // Opaque black channels with the stored alpha, the same colour the renderers build for
        // this layer.
        return Color.argb(this.topAlpha,0,0,0);
    }

    public int getBottomShadowColor(){
        return Color.argb(this.bottomAlpha,0,0,0);
    }
}
