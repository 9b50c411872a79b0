package com.ads;

import android.graphics.Bitmap;

/**
 * Receives a processed bitmap (the filter results).
 */
public interface BitmapCallback2 {
    void onBitmap(Bitmap bitmap);
}
