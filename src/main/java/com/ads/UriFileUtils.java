/*
 * Copies the bytes behind a Uri into a new cache file and returns that file. Nothing here deletes
 * these copies.
 */
package com.ads;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a content Uri of a picture into a readable file, a copy in the app's cache folder.
 */
public class UriFileUtils {

    /** The file, or null if the Uri cannot be read. */
    public static File getFile(Context context, Uri uri) {
        // Each millisecond gives a new name. The .jpg ending is fixed whatever the content
        // actually is.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports no more bytes.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file;
        } catch (IOException | SecurityException e) {
            // A missing source, a failed copy or a denied Uri all return null.
            return null;
        }
    }
}
