package com.ads;

import android.os.Environment;

import java.io.File;

/**
 * The downloaded resource packs (backgrounds, stickers): where their files lie.
 */
public class ResourceDownloader {
    /** The folder the packs are downloaded into. */
    public static File downloadDir = new File(Environment.getExternalStorageDirectory(), ".collage/download");

    /** The local file of a downloaded icon. */
    public static String getIconPath(String name) {
        return new File(downloadDir, name).getPath();
    }
}
