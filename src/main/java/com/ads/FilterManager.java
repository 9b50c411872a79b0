/*
 * Process-wide singleton holding one LutFilter per FilterType, in declaration order, plus a
 * downscaled preview bitmap that the filters draw their icons from. Setting a new preview first
 * releases every filter's icons, so they are rebuilt from the new picture.
 */
package com.ads;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters shown in the filter bar, in FilterType order (Original first), and the preview
 * picture their icons are made from.
 */
public class FilterManager {
    private static final int ICON_SIZE = 128;
    private static FilterManager instance;
    private final Context context;
    private final List<LutFilter> filters = new ArrayList<>();
    private Bitmap preview;

    private FilterManager(Context context) {
        this.context = context;
        for (FilterType type : FilterType.values()) {
            filters.add(new LutFilter(this, type));
        }
    }

    public static synchronized FilterManager from(Context context) {
        if (instance == null) {
            // The application context is stored, so the long-lived singleton holds no reference to
            // an activity.
            instance = new FilterManager(context.getApplicationContext());
        }
        return instance;
    }

    Context getContext() {
        return context;
    }

    /**
     * Sets the picture the icons show (scaled down to icon size); the old icons are dropped.
     */
    public void setPreview(Bitmap bitmap) {
        release();
        // Only pictures larger than ICON_SIZE on their longest side are scaled; smaller ones and
        // null are stored as given.
        if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > ICON_SIZE) {
            // The longest side becomes 128 and the other side keeps the ratio: 1024 x 768 gives a
            // scale of 0.125 and 128 x 96. Math.max keeps a very thin side at least 1 px.
            float scale = (float) ICON_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        preview = bitmap;
    }

    Bitmap getPreview() {
        return preview;
    }

    /**
     * Positions follow FilterType order, so position 0 is NOFILTER.
     */
    public LutFilter getFilter(int position) {
        return filters.get(position);
    }

    public int getCount() {
        return filters.size();
    }

    /**
     * Drops the rendered icons; they are made again on next use.
     */
    public void release() {
        for (LutFilter filter : filters) {
            filter.release();
        }
    }
}
