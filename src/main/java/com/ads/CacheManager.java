/*
 * A single shared holder for the Glide instance passed in through attach. clear frees Glide's
 * memory cache and does nothing until attach has run.
 */
package com.ads;

import com.bumptech.glide.Glide;

/**
 * The image loader's memory cache as the picker screens see it: Preloader hands it the loader when
 * the picker opens, and clear() empties the cache when a picker leaves the screen.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    /**
     * Set by attach from within the package; while it is null, clear does nothing.
     */
    private Glide glide;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    void attach(Glide glide) {
        this.glide = glide;
    }

    public void clear() {
        if (glide != null) {
            glide.clearMemory();
        }
    }
}
