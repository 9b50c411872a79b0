/*
 * A canvas size shared across the app as static fields. setSize stores ints as floats, and apply
 * fills in a default only while a side is still unset.
 */
package com.ads;

import android.content.Context;

/**
 * The collage canvas size in pixels, set by the editor for each ratio. Floats, so that the
 * editor's ratio arithmetic on them is not integer division.
 */
public class ScreenMetrics {
    public static float width;
    public static float height;

    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /** Gives a canvas that has no size yet the square of the screen width. */
    public static void apply(Context context) {
        // A side of zero or less, as it is before any setSize call, triggers the default. For
        // example, a screen width of 1080 gives a 1080×1080 canvas.
        if (width <= 0 || height <= 0) {
            int w = DensityUtils.getScreenWidth(context);
            setSize(w, w);
        }
    }
}
