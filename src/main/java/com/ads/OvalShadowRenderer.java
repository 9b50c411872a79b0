/*
 * Draws a two-layer oval drop shadow. Each layer is an oval over the given bounds, shifted down by
 * its layer's offset, with black at the layer's alpha and an optional blur. The bottom layer is
 * drawn first, so the top layer paints over it. The ShapeDrawables serve only as holders for their
 * paints.
 */
package com.ads;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class OvalShadowRenderer implements ShadowRenderer {

    private ShapeDrawable topShadow;
    private ShapeDrawable bottomShadow;

    private RectF topRect;
    private RectF bottomRect;

    public OvalShadowRenderer() {
        bottomShadow = new ShapeDrawable(new OvalShape());
        bottomRect = new RectF();

        topRect = new RectF();
        topShadow = new ShapeDrawable(new OvalShape());
    }

    @Override
    public void updateShadow(ShadowConfig config, int left, int top, int right, int bottom) {
        topRect.left   = left;
        topRect.top    = top +  config.topOffsetY;
        topRect.right  = right;
        topRect.bottom = bottom + config.topOffsetY;

        bottomRect.left   = left;
        bottomRect.top    = top +  config.bottomOffsetY;
        bottomRect.right  = right;
        bottomRect.bottom = bottom + config.bottomOffsetY;

        this.topShadow.getPaint().setColor(Color.argb(config.topAlpha, 0, 0, 0));
        if (0 < config.topBlur) {
            this.topShadow.getPaint().setMaskFilter(
                    new BlurMaskFilter(
                            config.topBlur,
                            BlurMaskFilter.Blur.NORMAL
                    ));
        } else {
            this.topShadow.getPaint().setMaskFilter(null);
        }

        this.bottomShadow.getPaint().setColor(Color.argb(config.bottomAlpha, 0, 0, 0));
        if (0 < config.bottomBlur) {
            this.bottomShadow.getPaint().setMaskFilter(
                    new BlurMaskFilter(
                            config.bottomBlur,
                            BlurMaskFilter.Blur.NORMAL
                    ));
        } else {
            this.bottomShadow.getPaint().setMaskFilter(null);
        }
    }

    @Override
    public void drawShadow(Canvas canvas) {
        canvas.drawOval(bottomRect, bottomShadow.getPaint());
        canvas.drawOval(topRect, topShadow.getPaint());
    }
}
