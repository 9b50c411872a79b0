/*
 * Reads the bounds first, doubles inSampleSize while both halved sides stay at or above the
 * request, then decodes the pixels.
 */
package com.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file with the largest power-of-two subsampling that keeps it at least reqWidth x reqHeight.
 */
public class BitmapDecoder {

    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Both sides must stay large enough. For example, 4000x3000 with a request of 1000x1000
        // gives 2 (2000x1500), since at 4 the height would be 750. A zero or negative request
        // skips sampling.
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
