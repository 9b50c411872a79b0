/*
 * Static helpers that map a name to a file, then write a bitmap there, read it back or delete it.
 * Saving with two names also writes a thumbnail next to the full picture. All of this is
 * synchronous file I/O on the caller's thread.
 */
package com.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Hands pictures between screens through files. A plain name lives in the app's temp folder
 * (java.io.tmpdir, the cache folder on a device); an absolute path is used as it is. Names ending
 * in .png keep PNG, others are written as JPEG at full quality.
 */
public class TempImageStore {
    private static final int THUMBNAIL_SIZE = 200;

    public static boolean save(String name, Bitmap bitmap) {
        File file = file(name);
        File dir = file.getParentFile();
        // Creates any missing folders, so that a path into a new directory can still be written.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The check ignores case: "photo.PNG" stays PNG, while "photo.jpg" or a name with no
        // extension becomes JPEG.
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(format, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Any open, write or close failure is reported as false instead of being thrown.
            return false;
        }
    }

    /** Saves the picture under fullName and a copy at most 200 px on its longest side under smallName. */
    public static boolean save(String smallName, String fullName, Bitmap bitmap) {
        // If the full picture cannot be saved, no thumbnail is written either.
        if (!save(fullName, bitmap)) {
            return false;
        }
        // fit is given a copy, not the caller's bitmap.
        Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
        Bitmap small = BitmapScaler.fit(copy, THUMBNAIL_SIZE);
        boolean saved = save(smallName, small);
        // The thumbnail is recycled once it has been written, whether or not the save succeeded.
        small.recycle();
        return saved;
    }

    /** The saved picture, or null if there is none. */
    public static Bitmap load(String name) {
        File file = file(name);
        // decodeFile can still return null for a file that exists but is not a readable image.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static boolean deleteFile(String name) {
        return file(name).delete();
    }

    private static File file(String name) {
        File file = new File(name);
        // A relative name resolves against java.io.tmpdir, so "edit/a.png" becomes the edit/a.png
        // inside that folder.
        return file.isAbsolute() ? file : new File(System.getProperty("java.io.tmpdir"), name);
    }
}
