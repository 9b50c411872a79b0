/*
 * Reads only the picture's size first, then decodes at a power-of-two subsample, then scales the
 * result down exactly to the limit.
 */
package com.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes a picture so that its longer side is at most the given size; null when it can't be read.
 */
public class ThumbnailLoader {

    public static Bitmap load(Context context, Uri uri, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the bounds, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int side = Math.max(options.outWidth, options.outHeight);
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample while the halved size still reaches maxSide. For side 4000 and
            // maxSide 1000 it goes to 2 (2000), then 4 (1000), and stops before 8 would give 500.
            while (side / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // Sampling only gets near the limit. For side 3000 and maxSide 1000, sample 2 decodes
            // to 1500, and a scale of 0.67 brings that to 1000. Pictures already smaller than the
            // limit are never enlarged.
            float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1f) {
                // Each side is kept at least 1 px, so a very thin picture still gives a valid
                // size.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
