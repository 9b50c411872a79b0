package com.ads;

import android.content.Context;
import android.net.Uri;

/**
 * Decodes a picture from a Uri off the main thread down to a longest side of at most maxSize px.
 */
public class UriBitmapLoader {

    public static void load(Context context, Uri uri, int maxSize, OnBitmapCropListener listener) {
        BitmapCropper cropper = new BitmapCropper();
        cropper.init(context, uri, maxSize);
        cropper.setOnBitmapCropListener(listener);
        cropper.startCrop();
    }
}
