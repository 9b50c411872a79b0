/*
 * Holds a photo's source Uri and its decoded bitmap in final fields set at construction. Nothing
 * here copies or recycles the bitmap.
 */
package com.ads;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One photo of the long picture: the Uri it came from and its decoded bitmap. Items are told
 * apart by identity, so a photo picked twice stays two items.
 */
public class CollageItem {
    private final Uri uri;
    private final Bitmap bitmap;

    public CollageItem(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    /** The decoded photo. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
