package com.ads;

import android.graphics.Bitmap;

/**
 * Receives the picture a BitmapCropper decoded (null when it could not be read).
 */
public interface OnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
