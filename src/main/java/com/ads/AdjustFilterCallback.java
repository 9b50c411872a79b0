/*
 * Progress start and end bracket the panel's work; onApply returns the finished bitmap with the
 * filter, its strength and the slider list.
 */
package com.ads;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What the filter/adjust panel reports to the editor.
 */
public interface AdjustFilterCallback {
    void onProgressStart();

    void onProgressEnd();

    void onCancel();

    void onApply(Bitmap bitmap, FilterType type, int filterValue, ArrayList<AdjustItem> items);

    void onPreview(FilterType type);
}
