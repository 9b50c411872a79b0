package com.ads;

import android.os.Environment;

import java.io.File;

/**
 * The background-pack downloader. The pack pages download only while one of the connectivity
 * flags is set; NetworkChange keeps them up to date. Downloaded files lie under downloadDir.
 */
public class ResourceDownloader {
    public static boolean wifiConnected;
    public static boolean mobileConnected;
    /** The folder the packs are downloaded into. */
    public static File downloadDir = new File(Environment.getExternalStorageDirectory(), ".collage/download");

    /** The local file of a downloaded icon. */
    public static String getIconPath(String name) {
        return new File(downloadDir, name).getPath();
    }
}
