/*
 * Runs on the caller's thread, file write included. It compresses the bitmap into a named JPEG
 * under the cache folder's share directory, turns that file into a FileProvider content Uri, and
 * wraps the Uri in an ACTION_SEND intent. The share method then opens the chooser around that
 * intent.
 */
package com.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares a picture through the system chooser. Also builds, for the other share targets, the
 * ACTION_SEND intent that carries a picture: it is written as a JPEG to the app's cache and handed
 * over as a content Uri of the app's FileProvider, readable by the receiving app.
 */
public class SystemShare {

    public static void share(Activity activity, Bitmap bitmap) {
        // Always uses the name "share", so each share overwrites the share.jpg written by the last
        // one.
        activity.startActivity(Intent.createChooser(imageIntent(activity, bitmap, "share"), null));
    }

    static Intent imageIntent(Context context, Bitmap bitmap, String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri(context, bitmap, name));
        // The read grant lets the receiving app open the content Uri without needing storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Uri imageUri(Context context, Bitmap bitmap, String name) {
        File folder = new File(context.getCacheDir(), "share");
        folder.mkdirs();
        // Calling again with the same name overwrites the earlier file.
        File file = new File(folder, name + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write or close becomes an unchecked exception, so no intent is built around
            // a broken file.
            throw new IllegalStateException("could not write " + file, e);
        }
        // The authority is the package name followed by .fileprovider. It must match a provider
        // whose paths include the cache share folder; otherwise getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
