/*
 * A holder for Listener: onStart and onEnd bracket a run, and onThumbnails delivers the pictures
 * that were made.
 */
package com.ads;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Callbacks of CollageGenerator.
 */
public class ThumbnailCallback {

    public interface Listener {
        void onThumbnails(List<Bitmap> bitmaps);

        void onStart();

        void onEnd();
    }
}
