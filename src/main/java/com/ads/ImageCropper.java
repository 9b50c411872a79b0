/*
 * Stores a context, Uri and target size, then hands them with the listener to ImageDecoder when
 * crop is called.
 */
package com.ads;

import android.content.Context;
import android.net.Uri;

/**
 * Decodes a cell's photo again from its source, at the size the cell uses, for a crop or a
 * replaced photo; the listener gets it on the main thread.
 */
public class ImageCropper {
    private Context context;
    private Uri uri;
    private int size;
    private BitmapCallback listener;

    public void setSource(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        this.size = size;
    }

    public void setOnBitmapCropListener(BitmapCallback listener) {
        this.listener = listener;
    }

    /**
     * setSource and the listener must be set before this; each call decodes the source anew.
     */
    public void crop() {
        ImageDecoder.decode(context, uri, size, listener);
    }
}
