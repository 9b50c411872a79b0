/*
 * Encodes a bitmap into a new file in a chosen directory on the shared pool, asks the media
 * scanner to index it, and reports the path and file Uri. write does the synchronous part and can
 * be called on its own; save adds the threading and error handling.
 */
package com.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a picture off the main thread into a folder under a new, time-stamped name (JPEG at
 * quality 100 or PNG), has the media scanner add it to the gallery, and tells the callback on the
 * worker thread.
 */
public class ImageSaver {

    public static void save(Activity activity, final Bitmap bitmap, final SaveDirectory dir,
                            final Bitmap.CompressFormat format, final SaveCallback callback) {
        // Only the application context is kept, so the worker holds no reference to the activity.
        final Context context = activity.getApplicationContext();
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = write(context, bitmap, dir, format);
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                    callback.onSaved(file.getAbsolutePath(), Uri.fromFile(file));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    static File write(Context context, Bitmap bitmap, SaveDirectory dir, Bitmap.CompressFormat format) throws IOException {
        File folder = dir.getFolder(context);
        // If the folder still does not exist after this, opening the stream below throws.
        folder.mkdirs();
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        // The name is IMG_ plus the current millisecond count. The quality of 100 is ignored for
        // PNG, which is lossless.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ext);
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("could not encode " + file);
            }
        } finally {
            // The stream is closed even when encoding fails, and the exception then propagates to
            // the caller.
            out.close();
        }
        return file;
    }
}
