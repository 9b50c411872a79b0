package com.ads;

/**
 * Home's view of a group's state: downloaded means ready to apply, as in the store.
 */
public class StickerGroupUtils {
    public static boolean isDownloaded(StickerGroup group) {
        return StickerGroupStore.isDownloaded(group);
    }
}
