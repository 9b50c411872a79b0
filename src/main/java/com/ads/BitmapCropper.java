/*
 * init stores the source and the size limit, and setOnBitmapCropListener stores the receiver.
 * startCrop then decodes on the shared executor and posts the result back to the main looper. The
 * listener is read only when the result arrives, so a listener set after startCrop still receives
 * it. A failed decode delivers null.
 */
package com.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picture from a Uri off the main thread, down to a longest side of at most maxSize px,
 * and hands it to its listener on the main thread.
 */
public class BitmapCropper {
    private Context context;
    private Uri uri;
    private int maxSize;
    private BitmapCallback listener;

    public void init(Context context, Uri uri, int maxSize) {
        // Only the application context is kept, so a pending decode does not hold an activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.maxSize = maxSize;
    }

    public void setOnBitmapCropListener(BitmapCallback listener) {
        this.listener = listener;
    }

    public void startCrop() {
        final Handler main = new Handler(Looper.getMainLooper());
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, uri, maxSize);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBitmapReady(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Decodes the Uri with its longest side at most maxSize px (any size when maxSize <= 0); null if unreadable. */
    static Bitmap decode(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                // The first pass reads only the size and allocates no pixels.
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            int longest = Math.max(options.outWidth, options.outHeight);
            // A size of 0 or less means the stream could not be decoded, so null is returned
            // before any full decode.
            if (longest <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // The sample size doubles while another halving still leaves the longest side at or
            // above maxSize. For longest 4000 and maxSize 1000: 4000/2=2000 and 4000/4=1000 both
            // pass, 4000/8=500 does not, so inSampleSize ends at 4.
            while (maxSize > 0 && longest / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            // Subsampling only reaches powers of two, so fit scales the rest of the way down to
            // maxSize.
            return bitmap == null || maxSize <= 0 ? bitmap : BitmapScaler.fit(bitmap, maxSize);
        } catch (IOException | RuntimeException e) {
            // Runtime errors are caught too, such as a null stream from the resolver failing at
            // close, so every failure gives null.
            return null;
        }
    }
}
