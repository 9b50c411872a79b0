/*
 * Adds a colour and a blur test to BackgroundItem. The icon falls back to a generated swatch when
 * no icon file is set and the item is not the blur entry.
 */
package com.ads;

import android.graphics.Bitmap;

/**
 * A canvas background: a plain colour, a picture (its image file), or, under the name "bg_blur",
 * a blur of one of the photos.
 */
public class BackgroundRes extends BackgroundItem {
    public static final String BLUR = "bg_blur";
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** A colour's icon is a swatch of it. */
    @Override
    public Bitmap getIconBitmap() {
        // An 8x8 swatch is enough for one flat colour. A colour that was never set stays 0, which
        // gives a fully transparent swatch.
        if (getIconFileName() == null && !isBlur()) {
            Bitmap swatch = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            swatch.eraseColor(color);
            return swatch;
        }
        return super.getIconBitmap();
    }

    /**
     * Blur is recognised by name alone, so any item named bg_blur counts as the blur entry.
     */
    public boolean isBlur() {
        return BLUR.equals(getName());
    }
}
