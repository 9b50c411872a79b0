/*
 * Draws a soft shadow from a path. First it renders the path into an offscreen bitmap: the path is
 * filled, then a band along its outline is erased with a stroke. It then takes a blurred alpha
 * mask of that bitmap and draws the mask onto the target canvas, shifted by a quarter of the blur
 * offset. updateShadow must be called before drawShadow, because config and offset come from it.
 * With no config, the bitmap stays transparent and nothing visible is drawn.
 */
package com.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class BlurredPathShadowRenderer extends PathShadowRenderer {

    private Paint topPaint;
    private Paint bottomPaint;

    private int viewWidth;
    private int viewHeight;
    /**
     * Width of the erasing stroke before the per-call factor is applied.
     */
    private float strokeScale = 6;
    private Context context;

    public BlurredPathShadowRenderer(Context context) {
        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setStrokeScale(float strokeScale) {
        // The stroke straddles the outline, so only half its width erases the filled interior.
        // Doubling makes the argument equal to the inset depth: setStrokeScale(3) gives a width of
        // 6, which removes 3 px inside the edge.
        this.strokeScale = strokeScale * 2;
    }

    @Override
    public void updateShadow(ShadowConfig config, int left, int top, int right, int bottom) {
        this.config = config;

        this.offset.x = left;
        this.offset.y = top;

        this.topPaint.setColor(Color.argb(config.topAlpha, 0, 0, 0));
        if(0 < config.topBlur){
            this.topPaint.setMaskFilter(
                    new BlurMaskFilter(
                            config.topBlur,
                            BlurMaskFilter.Blur.NORMAL
                    ));
        } else {
            this.topPaint.setMaskFilter(null);
        }

        this.bottomPaint.setColor(Color.argb(config.bottomAlpha, 0, 0, 0));
        if(0 < config.bottomBlur){
            this.bottomPaint.setMaskFilter(
                    new BlurMaskFilter(
                            config.bottomBlur,
                            BlurMaskFilter.Blur.NORMAL
                    ));
        } else {
            this.bottomPaint.setMaskFilter(null);
        }
    }

    @Override
    public void drawShadow(Canvas canvas) {
        // The bitmap is sized from the canvas on every draw, which replaces any size given to
        // setViewSize.
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The mask is drawn at 112 of 255 opacity with a radius 16 normal blur.
        blurPaint.setAlpha(112);
        blurPaint.setMaskFilter(new BlurMaskFilter(16F, BlurMaskFilter.Blur.NORMAL));
        int offsetXY[] = new int[2];
        // extractAlpha with a blurring paint returns a mask bigger than the source and writes into
        // offsetXY where the mask must sit to line up with the source.
        Bitmap alpha = createShadowBitmap(1f).extractAlpha(blurPaint, offsetXY);
        // Each offset is integer-divided by 4 (for example, -18 / 4 = -4) and passed through
        // DensityUtils.dp2px, and the canvas is moved by the negated result.
        canvas.translate(-DensityUtils.dp2px(context,offsetXY[0]/4), -DensityUtils.dp2px(context,offsetXY[1]/4));
        canvas.drawBitmap(alpha, 0f, 0f, blurPaint);
        // Reverses the move above so later drawing on the same canvas is not shifted.
        canvas.translate(DensityUtils.dp2px(context,offsetXY[0]/4), DensityUtils.dp2px(context,offsetXY[1]/4));
    }
    /**
     * The factor f scales the erasing stroke width, so f = 1 uses strokeScale as set. A new
     * ARGB_4444 bitmap is allocated on each call.
     */
    public Bitmap createShadowBitmap(float f) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Clears no flags and adds 3, which is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG, to everything
        // drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        // Colour 0 is fully transparent, so only the path contributes alpha to the mask.
        canvas.drawColor(0);
        if (config != null) {
            // Moves to the view's left and top so the path, given in view-local coordinates, lands
            // where the view sits in the bitmap.
            canvas.translate(offset.x,offset.y);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path,paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeScale * f);
            // DST_OUT removes existing pixels wherever the stroke covers them, hollowing the
            // fill's outer band.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawPath(path,paint);
            paint.setXfermode(null);

            // Undoes the translate so the canvas state matches its state on entry.
            canvas.translate(-offset.x,-offset.y);
        }
        return bitmap;
    }
    @Override
    public void setPath(Path path){
        super.setPath(path);
        this.path = path;
    }
}
