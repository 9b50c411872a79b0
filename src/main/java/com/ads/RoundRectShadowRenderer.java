/*
 * Draws a two-layer rounded-rectangle shadow. Each layer covers the given bounds, shifted down by
 * its offset, with black at the layer's alpha and an optional blur. The bottom layer is drawn
 * first, so the top layer is painted over it. One corner radius applies to every corner of both
 * layers.
 */
package com.ads;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class RoundRectShadowRenderer implements ShadowRenderer {

    private ShapeDrawable topShadow;
    private ShapeDrawable bottomShadow;

    /**
     * Defaults to 0, which gives square corners until setRadius is called.
     */
    private float radius;

    private Rect topRect;
    private Rect bottomRect;

    public RoundRectShadowRenderer() {
        this.bottomShadow = new ShapeDrawable(new RectShape());
        bottomRect = new Rect();

        this.topRect = new Rect();
        this.topShadow = new ShapeDrawable(new RectShape());
    }

    @Override
    public void updateShadow(ShadowConfig config, int left, int top, int right, int bottom) {
        topRect.left   = left;
        topRect.top    = (int)( top +  config.topOffsetY);
        topRect.right  = right;
        topRect.bottom = (int)(bottom + config.topOffsetY);

        bottomRect.left   = left;
        bottomRect.top    = (int) (top +  config.bottomOffsetY);
        bottomRect.right  = right;
        bottomRect.bottom = (int) (bottom + config.bottomOffsetY);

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
        // Converts the int rects to new RectF objects on each draw, since drawRoundRect takes
        // floats.
        canvas.drawRoundRect(new RectF(bottomRect),radius,radius,bottomShadow.getPaint());
        canvas.drawRoundRect(new RectF(topRect),radius,radius,topShadow.getPaint());
    }

    //当前四个不同圆角  固只可设置一个有效值
    public void setRadius(float radius){
        this.radius = radius;
    }
}
