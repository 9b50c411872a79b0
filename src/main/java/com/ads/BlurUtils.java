/*
 * Shrinks with BitmapScaler.fit, which may recycle the source, unless maxSize is 0 or less. It
 * then blurs in place when that bitmap is mutable, so callers should keep only the result.
 */
package com.ads;

import android.graphics.Bitmap;

/**
 * Blurs a picture for a background: scaled down to at most maxSize px, then blurred.
 */
public class BlurUtils {
    private static final int DEFAULT_RADIUS = 8;

    /** A radius below 1 takes the default radius; the source bitmap may be reused. */
    public static Bitmap blur(Bitmap source, int radius, int maxSize) {
        Bitmap small = maxSize > 0 ? BitmapScaler.fit(source, maxSize) : source;
        return BitmapBlur.blur(small, radius < 1 ? DEFAULT_RADIUS : radius, true);
    }
}
