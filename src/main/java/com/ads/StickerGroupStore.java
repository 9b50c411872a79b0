/*
 * Requires the installed folder, so a zip that is downloaded but not yet unpacked counts as not
 * downloaded here.
 */
package com.ads;

/**
 * The store's view of a group's state: downloaded means ready to apply, as on the group's page.
 */
public class StickerGroupStore {
    public static boolean isDownloaded(StickerGroup group) {
        return StickerDownloader.isDownloaded(group) && StickerDownloader.isInstalled(group);
    }
}
