/*
 * A lazily created singleton that extends Downloader. It builds a pack's URL from
 * StickerGroupLoader's server base plus bgpacks/<name>.zip, then starts the download with a local
 * target. Pack paths and icon paths both resolve under downloadDir.
 */
package com.ads;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The background-pack downloader. The pack pages download only while one of Downloader's connectivity
 * flags is set; NetworkChange keeps them up to date. Downloaded files lie under downloadDir. It
 * downloads as {@link Downloader} does, from the resource server's bgpacks/ folder into
 * {@link #getSavedPath}.
 */
public class ResourceDownloader extends Downloader {
    /** The folder the packs are downloaded into. */
    public static File downloadDir = new File(Environment.getExternalStorageDirectory(), ".collage/download");

    private static ResourceDownloader instance;

    /**
     * The context parameter is not used; the instance is created once without it.
     */
    public static ResourceDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceDownloader();
        }
        return instance;
    }

    @Override
    public ResourceDownloader setListener(DownloadListener listener) {
        // Returns the narrower type, so the call can chain straight into downloadByName.
        this.listener = listener;
        return this;
    }

    /** Downloads the background pack bgpacks/&lt;name&gt;.zip and unpacks it into {@link #getSavedPath}. */
    public void downloadByName(String name) {
        // For example, the name "spring" gives serverUrl + "bgpacks/spring.zip", with the target
        // downloadDir/spring. The true flag is passed through to Downloader.start unchanged.
        start(StickerGroupLoader.serverUrl + "bgpacks/" + name + ".zip", new File(getSavedPath(name)), true);
    }

    /** Where the background pack of that name is unpacked; it exists once the pack is installed. */
    public static String getSavedPath(String name) {
        // Joins the name under downloadDir.
        return new File(downloadDir, name).getPath();
    }

    /** The local file of a downloaded icon ("pack/1.png"). */
    public static String getIconPath(String name) {
        // The name may contain sub-folders, so "pack/1.png" resolves to downloadDir/pack/1.png.
        return new File(downloadDir, name).getPath();
    }
}
