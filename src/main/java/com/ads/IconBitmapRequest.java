package com.ads;

import android.graphics.Bitmap;

/**
 * A background resource that can hand over its icon as a bitmap.
 */
public interface IconBitmapRequest {
    Bitmap getIconBitmap();
}
