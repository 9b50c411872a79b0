/*
 * Calls ThumbnailLoader.load for each Uri in turn on a new background thread and collects the
 * results into a list. It then posts one runnable to the main looper that delivers the list and
 * ends the run. onStart fires on the caller's thread before the background thread starts.
 */
package com.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes small copies of the photos for the template strip off the main thread and hands them
 * back on it, in the order of the photos.
 */
public class CollageGenerator {

    public static void generate(final Context context, final List<Uri> uris, final int size,
                                final ThumbnailCallback.Listener listener) {
        // The handler is tied to the main looper, so results reach the listener on the UI thread
        // whichever thread called generate.
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onStart();
        // Each call starts its own thread, so overlapping calls run in parallel and their results
        // may arrive in any order.
        new Thread() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                // Loading one Uri at a time keeps each bitmap at the same index as its Uri;
                // whatever load returns is added unchanged.
                for (Uri uri : uris) {
                    bitmaps.add(ThumbnailLoader.load(context, uri, size));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onThumbnails(bitmaps);
                        listener.onEnd();
                    }
                });
            }
        }.start();
    }
}
