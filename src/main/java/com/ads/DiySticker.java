/*
 * A StickerLayer that draws a photo through two matrices. The inherited transform, set by fit and
 * move, places the photo on the canvas. The sticker's own matrix, replaced as a whole through
 * setMatrix, is applied first, around the bitmap's centre. drawMatrix combines the two for the
 * base class's draw. draw paints a filled frame rectangle behind the photo when borderType is
 * above 0.
 */
package com.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

/**
 * A photo lying free on the free-style canvas: flipped or mirrored by its own matrix about its
 * centre, framed by a border of 0 to 3 steps in its frame colour.
 */
public class DiySticker extends StickerLayer {
    private final BitmapItem imageInfo;
    private final Matrix matrix = new Matrix();
    private int borderType;
    private int frameColor = 0xffffffff;

    public DiySticker(int width, BitmapItem imageInfo) {
        super(width);
        this.imageInfo = imageInfo;
        // The bitmap is read from the item once, here.
        this.bitmap = imageInfo.getBitmap();
    }

    public BitmapItem getImageInfo() {
        return imageInfo;
    }

    public Uri getUri() {
        return imageInfo.getUri();
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** Fits the photo into the given box, centred. */
    public void fit(RectF box) {
        transform.reset();
        if (bitmap != null) {
            // Scales by the smaller ratio so the whole photo fits: a 200×100 photo in a 400×400
            // box scales by 2 and is shifted by (0, 100).
            float scale = Math.min(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
            transform.postScale(scale, scale);
            transform.postTranslate(box.centerX() - bitmap.getWidth() * scale / 2f,
                    box.centerY() - bitmap.getHeight() * scale / 2f);
        }
    }

    /** Moves by (dx, dy), in the photo's own pixels when local, else in canvas pixels. */
    public void move(boolean local, int dx, int dy) {
        if (local) {
            // preTranslate moves before the existing scale, so dx is multiplied by the current
            // scale. postTranslate moves in canvas pixels.
            transform.preTranslate(dx, dy);
        } else {
            transform.postTranslate(dx, dy);
        }
    }

    public Matrix getMatrix() {
        // Returns a copy, so changing the returned matrix does not affect the sticker until it is
        // passed back through setMatrix.
        return new Matrix(matrix);
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    public void setBorderType(int borderType) {
        this.borderType = borderType;
    }

    public int getBorderType() {
        return borderType;
    }

    public int getFrameColor() {
        return frameColor;
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
    }

    @Override
    protected Matrix drawMatrix() {
        Matrix m = new Matrix();
        if (bitmap != null) {
            // Moving the centre to the origin first means a mirror matrix scale(-1, 1) flips a
            // 200-wide photo in place rather than into negative x.
            m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            m.postConcat(matrix);
            m.postTranslate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
        // The placement transform comes last, so any flip happens in the photo's own space before
        // the photo is placed.
        m.postConcat(transform);
        return m;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (borderType > 0 && bitmap != null) {
            RectF bounds = getBounds();
            // The border width follows the shorter side: type 2 on a 300×200 bounds gives 2 × 200
            // / 40 = 10 px on each side.
            float border = borderType * Math.min(bounds.width(), bounds.height()) / 40f;
            bounds.inset(-border, -border);
            Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setColor(frameColor);
            // Drawn before super.draw, so the photo covers the middle and only the outer band of
            // the frame stays visible.
            canvas.drawRect(bounds, framePaint);
        }
        super.draw(canvas, paint);
    }
}
