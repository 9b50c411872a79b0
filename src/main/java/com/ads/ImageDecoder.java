package com.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Decodes a picture from a Uri off the main thread down to a longest side of at most maxSize px.
 */
public class ImageDecoder {

    public static void decode(Context context, Uri uri, int maxSize, final BitmapCallback callback) {
        BitmapCropper cropper = new BitmapCropper();
        cropper.init(context, uri, maxSize);
        cropper.setOnBitmapCropListener(new OnBitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                callback.onBitmapReady(bitmap);
            }
        });
        cropper.startCrop();
    }
}
