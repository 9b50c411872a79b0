/*
 * A single static slot with no locking; assigning it replaces the previous bitmap without
 * recycling it.
 */
package com.ads;

import android.graphics.Bitmap;

/**
 * The finished picture: the editors put it here before they start the share screen, which saves
 * and shares it and drops it when it closes.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
}
