/*
 * Mutable state for one photo. uri and sampleSize are fixed, while the decoded bitmap, crop
 * rectangle and adjustment list can be replaced. cropRect and adjustItems stay null until set, so
 * readers must handle no crop and no adjustments.
 */
package com.ads;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import java.util.ArrayList;

/**
 * A photo on the canvas: where it comes from, its decoded copy and the size it was decoded at,
 * and the crop and adjustments the user gave it.
 */
public class BitmapItem {
    private final Uri uri;
    private Bitmap bitmap;
    private final int sampleSize;
    private Rect cropRect;
    private ArrayList<AdjustItem> adjustItems;

    public BitmapItem(Uri uri, Bitmap bitmap, int sampleSize) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.sampleSize = sampleSize;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Replacing the bitmap does not recycle the previous one.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The size the photo is decoded at. */
    public int getSampleSize() {
        return sampleSize;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public ArrayList<AdjustItem> getAdjustItems() {
        return adjustItems;
    }

    /**
     * The list is stored as passed, not copied.
     */
    public void setAdjustItems(ArrayList<AdjustItem> adjustItems) {
        this.adjustItems = adjustItems;
    }
}
