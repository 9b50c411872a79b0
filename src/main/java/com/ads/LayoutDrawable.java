/*
 * A BitmapDrawable that also stores the Bitmap it was given, so callers can read it back through
 * getSourceBitmap.
 */
package com.ads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A cell's drawable, keeping the bitmap it was made from.
 */
public class LayoutDrawable extends BitmapDrawable {
    /**
     * This is the same object passed to super, not a copy made here.
     */
    private final Bitmap sourceBitmap;

    public LayoutDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        this.sourceBitmap = bitmap;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }
}
