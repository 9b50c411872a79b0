/*
 * A filter-bar entry built from a FilterType, whose label becomes both its name and its shown
 * text. The icon is rendered lazily: the manager's current preview is passed through the loaded
 * filter group. The result is cached until release(), and each callback receives its own copy.
 */
package com.ads;

import android.graphics.Bitmap;

/**
 * A filter entry of the filter bar: its type, its name and caption, and its icon, which is the
 * bar's preview picture seen through the filter.
 */
public class LutFilter extends BaseView {
    private final FilterType filterType;
    private final FilterManager manager;
    private Bitmap icon;

    LutFilter(FilterManager manager, FilterType filterType) {
        this.manager = manager;
        this.filterType = filterType;
        setContext(manager.getContext());
        setName(filterType.getLabel());
        setShowText(filterType.getLabel());
        setIsShowText(true);
    }

    public FilterType getFilterType() {
        return filterType;
    }

    /**
     * Hands a copy of the icon to the callback (the receiver may recycle it), rendering the icon on
     * first use; null while no preview is set.
     */
    public void getAsyncIconBitmap(BitmapCallback callback) {
        // Rendering happens only on the first request after construction or after release(); later
        // requests reuse the cached icon.
        if (icon == null) {
            Bitmap preview = manager.getPreview();
            // With no preview the callback gets null and nothing is cached, so the next request
            // tries again.
            if (preview == null) {
                callback.onBitmapReady(null);
                return;
            }
            icon = ImageProcessor.render(preview, FilterLoader.loadGroup(context, filterType));
        }
        // The callback gets an immutable ARGB_8888 copy, so a receiver that recycles it leaves the
        // cached icon intact.
        callback.onBitmapReady(icon.copy(Bitmap.Config.ARGB_8888, false));
    }

    void release() {
        // Dropping the cached icon makes the next request render from whatever preview the manager
        // holds at that time.
        icon = null;
    }
}
