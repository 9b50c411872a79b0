/*
 * Adds a full-size image file name, its source type and a fit mode to a BaseView item.
 * getLocalImageBitmap reads the image through BaseView's loadBitmap, using the stored name and
 * type.
 */
package com.ads;

import android.graphics.Bitmap;

/**
 * A resource item with a full-size image besides its icon, and how the image is fitted.
 */
public class ImageItem extends BaseView {

    /** How the image fills its place: TITLE repeats it as tiles. */
    public enum ScaleType {
        TITLE
    }

    private String imageFileName;
    private SourceType imageType;
    private ScaleType scaleType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setImageType(SourceType imageType) {
        this.imageType = imageType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** The image, decoded from its file; null when it cannot be read. */
    public Bitmap getLocalImageBitmap() {
        // A new decode runs on every call, and this class keeps no copy of the result.
        return loadBitmap(imageFileName, imageType);
    }
}
