/*
 * Maps each app-level disk-cache choice to the Glide DiskCacheStrategy kept in its package-private
 * glide field.
 */
package com.ads;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk caching of a load: NONE reads the source each time, DEFAULT lets Glide choose, ALL keeps source and result.
 */
public enum CacheStrategy {
    NONE(DiskCacheStrategy.NONE),
    DEFAULT(DiskCacheStrategy.AUTOMATIC),
    ALL(DiskCacheStrategy.ALL);

    final DiskCacheStrategy glide;

    CacheStrategy(DiskCacheStrategy glide) {
        this.glide = glide;
    }
}
