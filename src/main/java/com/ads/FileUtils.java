/*
 * Makes uniquely named JPEG files in the public pictures directory, returning null instead of
 * throwing when the folder or the file cannot be created.
 */
package com.ads;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for pictures the user takes or edits.
 */
public class FileUtils {

    /** A new, empty JPEG file in the shared pictures folder; null if it cannot be made. */
    public static File createImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs runs only when the folder is missing, and a failed create ends in null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try {
            // createTempFile inserts its own unique digits between the time-stamp prefix and the
            // suffix, so two calls in the same second still get different names.
            return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }
}
