/*
 * Runs a FilterGroup's layers, in list order, over a copy of a bitmap's pixels, and hands the new
 * bitmap to the callback synchronously on the calling thread.
 */
package com.ads;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Applies lookup-table filters to pictures on the CPU. The callback gets a new bitmap; the source
 * is left as it is.
 */
public class ImageProcessor {

    /**
     * Applies the type's filter at full strength.
     */
    public static void applyFilter(Context context, Bitmap source, FilterType type, BitmapCallback callback) {
        applyFilter(source, FilterLoader.loadGroup(context, type), callback);
    }

    /**
     * Applies the group's layers at the strengths they hold.
     */
    public static void applyFilter(Bitmap source, FilterGroup group, BitmapCallback callback) {
        // A null source is passed on as a null result instead of failing.
        callback.onBitmapReady(source == null ? null : render(source, group));
    }

    static Bitmap render(Bitmap source, FilterGroup group) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // An empty group, as for NOFILTER, leaves the pixels as read and gives a plain copy.
        for (FilterOption option : group.getOptions()) {
            option.apply(pixels);
        }
        // The output is always ARGB_8888, whatever the source's config.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
