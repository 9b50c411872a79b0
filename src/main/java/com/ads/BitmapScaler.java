/*
 * scale stretches to any size with filtering, while fit keeps the shape and replaces its input.
 */
package com.ads;

import android.graphics.Bitmap;

/**
 * Scales bitmaps.
 */
public class BitmapScaler {

    /** The bitmap scaled to width x height px. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap scaled down, keeping its shape, so that its longest side is at most maxSize px. */
    static Bitmap fit(Bitmap bitmap, int maxSize) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSize) {
            return bitmap;
        }
        // For example, 3000x1500 with maxSize 1000 gives a scale of 0.333 and a 1000x500 result.
        // Each side is at least 1 px, so a thin picture never reaches zero.
        float scale = maxSize / (float) longest;
        Bitmap scaled = scale(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)));
        // The source is recycled once a new bitmap exists, so callers must use only the returned
        // one.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
