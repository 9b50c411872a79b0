/*
 * Keeps one process-wide instance, made on the first from call, holding a list of paths that only
 * grows.
 */
package com.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the sticker files the user has put on a canvas in this run of the app.
 */
public class StickerRegistry {
    private static StickerRegistry instance;

    private final List<String> paths = new ArrayList<>();

    public static synchronized StickerRegistry from(Context context) {
        if (instance == null) {
            instance = new StickerRegistry();
        }
        return instance;
    }

    public void add(ArrayList<String> stickerPaths) {
        if (stickerPaths != null) {
            // A null list is ignored and duplicates are kept, so a sticker put on twice is listed
            // twice.
            paths.addAll(stickerPaths);
        }
    }
}
