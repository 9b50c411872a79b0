/*
 * Draws a layout's image clipped to a circle. Inside a saved layer it first paints an opaque gray
 * circle, then draws the image with SRC_IN so only pixels over the circle survive, and restoring
 * the layer composites the result onto the canvas. draw works in layout coordinates and afterwards
 * may cover the canvas with dim and mask colors. drawScaled maps the layout's display rectangle
 * onto a larger or smaller output canvas and repeats the clip there.
 */
package com.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;

public class LayoutMaskDrawer implements LayoutDrawer {

    private ImageLayout layout;

    public LayoutMaskDrawer(ImageLayout baseLayout) {
        this.layout = baseLayout;
    }

    /**
     * The bitmap takes the passed size, but the circle's center and radius come from the layout.
     * For a 300x200 layout the center is (150,100) and the radius is 100, half the smaller side,
     * using integer division.
     */
    Bitmap createCircleMask(int width, int height){
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#666666"));
        canvas.drawCircle(layout.getWidth()/2, layout.getHeight()/2, layout.getWidth() > layout.getHeight() ? layout.getHeight()/2 : layout.getWidth()/2, paint);
        return mask;
    }

    /**
     * Center and radius come from the arguments here. A 600x400 request gives center (300,200) and
     * radius 200.
     */
    Bitmap createRoundMask(int width, int height){
        LogUtils.e(width);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#666666"));
        canvas.drawCircle(width/2, height/2, width > height ? height/2 : width/2, paint);

        return mask;
    }

    /**
     * Renders the layout bitmap through srcMatrix onto a fresh transparent bitmap. If the source
     * is null or recycled, a blank transparent bitmap of the requested size is returned.
     */
    Bitmap createImageBitmap(int width, int height,Matrix srcMatrix){
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap source = layout.getBitmap();
        if(source != null && !source.isRecycled()){
            canvas.drawBitmap(layout.getBitmap(),srcMatrix,paint);
        }
        return image;
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer keeps SRC_IN working only against the mask drawn into it. Without the layer,
        // the image would be clipped by whatever already lies on the canvas.
        int sc = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        // draw the mask, then the image clipped to it
        Bitmap mask = createCircleMask(canvas.getWidth(), canvas.getHeight());
        Bitmap image = layout.getBitmap();
        canvas.drawBitmap(mask,0,0,p);
        // SRC_IN keeps the source only where the mask has alpha and discards the mask's gray
        // color. Because the mask is fully opaque inside the circle, the image keeps its own alpha
        // there.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if(image != null && !image.isRecycled()){
            if(canvas != null){
                canvas.drawBitmap(createImageBitmap(canvas.getWidth(), canvas.getHeight(), layout.getImageMatrix()),0, 0, p);
            }
        }
        p.setXfermode(null);
        canvas.restoreToCount(sc);
        // These overlays are drawn after the layer is restored, so they fill the whole canvas
        // clip, not just the circle.
        if(layout.isDimmed()){
            canvas.drawColor(Color.parseColor("#99000000"));
        }
        if(layout.isMaskShown()){
            canvas.drawColor(layout.getMaskColor());
        }
    }

    @Override
    public void drawScaled(Canvas canvas, int canvasWidth, int canvasHeight, int layoutWidth, int layoutHeight) {
        // The display rectangle is converted from layout to canvas coordinates with
        // ScaleHelper.scale, separately per axis. Its left and top later place both the mask and
        // the image.
        RectF displayRect = new RectF();
        layout.getDisplayRect(displayRect);
        ScaleHelper.getInstance();
        RectF dstRect = new RectF(ScaleHelper.scale(displayRect.left, canvasWidth, layoutWidth),
                ScaleHelper.scale(displayRect.top, canvasHeight, layoutHeight),
                ScaleHelper.scale(displayRect.right, canvasWidth, layoutWidth),
                ScaleHelper.scale(displayRect.bottom, canvasHeight, layoutHeight));
        Matrix matrix = new Matrix();

        // The cast throws ClassCastException if the drawable is another type. Nothing is drawn
        // when it is null or its source bitmap is missing, and this path adds no dim or mask
        // overlay.
        LayoutDrawable drawable = (LayoutDrawable)layout.getDrawable();
        if(drawable!=null){
            Bitmap image = drawable.getSourceBitmap();

            if(image != null  && !image.isRecycled()){
                // Only the width ratio is used, for both axes. With canvasWidth 1080 and
                // layoutWidth 540 the scale is 2, so a 300x200 layout gets a 600x400 mask.
                float scale = (float)canvasWidth / layoutWidth;
                int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                        Canvas.ALL_SAVE_FLAG);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setStyle(Paint.Style.FILL);
                // create mask
                Bitmap mask = createRoundMask((int)(layout.getWidth() * scale), (int)(layout.getHeight() * scale));

                // draw mask
                canvas.drawBitmap(mask, dstRect.left, dstRect.top, p);
                // draw image
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                Bitmap layoutImage = layout.getBitmap();
                if(layoutImage != null && !layoutImage.isRecycled() ){
                    if(canvas != null){
                        // The image passes through the same scale and the same dstRect offset as
                        // the mask, which keeps it aligned with the circle drawn at dstRect.left,
                        // dstRect.top.
                        matrix.reset();
                        matrix.set(layout.getImageViewMatrix());
                        matrix.postScale(scale,scale);
                        matrix.postTranslate(dstRect.left,dstRect.top);
                        canvas.drawBitmap(createImageBitmap(canvas.getWidth(), canvas.getHeight(), matrix),0, 0, p);
                    }
                }
                p.setXfermode(null);
                canvas.restoreToCount(sc);
            }



        }

    }

}
