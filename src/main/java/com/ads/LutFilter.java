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
     * Hands the icon to the callback, rendering it on first use; null while no preview is set.
     */
    public void getAsyncIconBitmap(BitmapCallback callback) {
        if (icon == null || icon.isRecycled()) {
            Bitmap preview = manager.getPreview();
            if (preview == null) {
                callback.onBitmapReady(null);
                return;
            }
            icon = ImageProcessor.render(preview, FilterLoader.loadGroup(context, filterType));
        }
        callback.onBitmapReady(icon);
    }

    void release() {
        icon = null;
    }
}
