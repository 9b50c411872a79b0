/*
 * place builds the placement from scratch, and getBounds and contains read it. draw goes through
 * drawMatrix, which subclasses can override to add the bitmap's own orientation while transform
 * stays the placement alone.
 */
package com.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A picture lying on the canvas, placed by its own matrix. New stickers are scaled to about a
 * third of the canvas width they are made for.
 */
public class StickerLayer {
    protected Bitmap bitmap;
    protected final Matrix transform = new Matrix();
    protected final int canvasWidth;
    private int type = 1;

    public StickerLayer(int width) {
        this.canvasWidth = width;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Places the sticker with its top left at (x, y), a third of the canvas wide. */
    public void place(float x, float y) {
        // Resetting first means any earlier scaling or moves are lost.
        transform.reset();
        if (bitmap != null && canvasWidth > 0) {
            // Example: a 900-pixel canvas and a 600 x 300 bitmap give 300 / 600 = 0.5, so the
            // sticker is drawn 300 x 150. Without a bitmap or a canvas width, only the translation
            // is set.
            float scale = canvasWidth / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            transform.postScale(scale, scale);
        }
        transform.postTranslate(x, y);
    }

    /** Where the bitmap lies on the canvas. */
    public Matrix getTransform() {
        return transform;
    }

    /** The bitmap's own orientation before it is placed; plain stickers have none. */
    protected Matrix drawMatrix() {
        return new Matrix(transform);
    }

    public RectF getBounds() {
        // Without a bitmap, the rectangle is empty and maps to the single point where the
        // transform puts the origin.
        RectF rect = new RectF(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        transform.mapRect(rect);
        return rect;
    }

    public boolean contains(float x, float y) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        // A transform with zero scale has no inverse, and then no point counts as inside.
        if (!transform.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The test runs in bitmap pixels, so it holds for any invertible transform, and the edges
        // count as inside.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    public void draw(Canvas canvas, Paint paint) {
        // Recycled bitmaps are skipped, because drawing one throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, drawMatrix(), paint);
        }
    }
}
