/*
 * Static helpers that decode assets with optional subsampling, mirror bitmaps through a scaling
 * Matrix, and release an ImageView's picture either to Glide or by recycling it. Flipping and
 * releasing can both free bitmaps, so a caller must not use a source it asked to recycle.
 */
package com.ads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from assets, flips them, and frees the bitmap an ImageView shows.
 */
public class BitmapLoader {

    /** Decodes an asset; null if it cannot be read. */
    public static Bitmap load(Resources resources, String assetPath) {
        return load(resources, assetPath, 1);
    }

    /** Decodes an asset with the given subsampling (2 = half width and height); null if it cannot be read. */
    public static Bitmap load(Resources resources, String assetPath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sampleSize of 1 or less decodes at full size, and BitmapFactory rounds other values
        // down to a power of two.
        options.inSampleSize = sampleSize;
        try {
            InputStream in = resources.getAssets().open(assetPath);
            try {
                // finally closes the stream even when decoding throws; data that is not a picture
                // gives null from decodeStream.
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The bitmap mirrored left to right; the source is recycled when asked. */
    public static Bitmap flipHorizontal(Bitmap bitmap, boolean recycleSource) {
        return flip(bitmap, -1, 1, recycleSource);
    }

    /** The bitmap mirrored top to bottom; the source is recycled when asked. */
    public static Bitmap flipVertical(Bitmap bitmap, boolean recycleSource) {
        return flip(bitmap, 1, -1, recycleSource);
    }

    private static Bitmap flip(Bitmap bitmap, float sx, float sy, boolean recycleSource) {
        Matrix matrix = new Matrix();
        // A scale of -1 on one axis mirrors it, and the result keeps the source's width and
        // height.
        matrix.setScale(sx, sy);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, so recycling is skipped in that case to avoid
        // freeing the bitmap being returned.
        if (recycleSource && flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }

    /**
     * Takes the picture out of the view. A picture Glide put there goes back to Glide; a bitmap set
     * directly is recycled.
     */
    public static void recycle(ImageView view) {
        if (view == null) {
            return;
        }
        // A Glide Request stored as the view's tag marks an image Glide loaded. Clearing hands it
        // back to Glide, whereas recycling it here would free a bitmap that Glide still manages.
        if (view.getTag() instanceof Request) {
            Glide.with(view.getContext().getApplicationContext()).clear(view);
            return;
        }
        Drawable drawable = view.getDrawable();
        // The view drops the drawable before its bitmap is recycled, so it never draws a recycled
        // bitmap.
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
