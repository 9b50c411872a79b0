/*
 * Draws a path twice as a two-layer shadow. updateShadow stores the config and the view's left and
 * top as a shared offset, and it sets colour and blur on two paints. drawShadow translates to that
 * offset plus each layer's vertical offset, draws the path, and undoes each move, so the canvas
 * ends where it started. The protected path, offset and config fields are shared with subclasses,
 * and updateShadow has to run first, because drawShadow draws nothing while config is null.
 */
package com.ads;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class PathShadowRenderer implements ShadowRenderer {
    /**
     * Starts as an empty path, in coordinates relative to the view's top-left corner.
     */
    protected Path path;
    protected PointF offset;
    protected ShadowConfig config;

    private ShapeDrawable bottomShadow;

    private ShapeDrawable topShadow;

    public PathShadowRenderer(){
        bottomShadow = new ShapeDrawable(new RectShape());

        topShadow = new ShapeDrawable(new RectShape());
        offset = new PointF();
        path = new Path();
    }

    @Override
    public void updateShadow(ShadowConfig config, int left, int top, int right, int bottom) {
        this.config = config;

        this.offset.x = left;
        this.offset.y = top;

        this.topShadow.getPaint().setColor(Color.argb(config.topAlpha, 0, 0, 0));
        if(0 < config.topBlur){
            this.topShadow.getPaint().setMaskFilter(
                    new BlurMaskFilter(
                            config.topBlur,
                            BlurMaskFilter.Blur.NORMAL
                    ));
        } else {
            this.topShadow.getPaint().setMaskFilter(null);
        }

        this.bottomShadow.getPaint().setColor(Color.argb(config.bottomAlpha, 0, 0, 0));
        if(0 < config.bottomBlur){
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
        if(null != config) {
            canvas.translate(offset.x, offset.y);

            //top one
            canvas.translate(0, config.topOffsetY);
            canvas.drawPath(path, topShadow.getPaint());
            canvas.translate(0, -config.topOffsetY);

            // bottom one
            canvas.translate(0, config.bottomOffsetY);
            canvas.drawPath(path, bottomShadow.getPaint());
            canvas.translate(0, -config.bottomOffsetY);

            canvas.translate(-offset.x, -offset.y);
        }
    }

    /**
     * Keeps a reference to the caller's path, so changes made to that path later show up on the
     * next draw.
     */
    public void setPath(Path path){
        this.path = path;
    }
}
