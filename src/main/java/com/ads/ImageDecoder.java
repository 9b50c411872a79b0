/*
 * Wraps BitmapCropper in one call: each decode gets a new cropper that is set up, given the
 * callback, then started.
 */
package com.ads;

import android.content.Context;
import android.net.Uri;

/**
 * Decodes a picture from a Uri off the main thread down to a longest side of at most maxSize px.
 */
public class ImageDecoder {

    public static void decode(Context context, Uri uri, int maxSize, BitmapCallback callback) {
        BitmapCropper cropper = new BitmapCropper();
        cropper.init(context, uri, maxSize);
        cropper.setOnBitmapCropListener(callback);
        cropper.startCrop();
    }
}
