/*
 * A fluent wrapper over a single ImageOptions instance. Each setter forwards to that instance and
 * returns this, so calls can be chained.
 */
package com.ads;

/**
 * Builds the ImageOptions of a load: placeholder and cache strategy.
 */
public class LoadOptions {
    private final ImageOptions options = new ImageOptions();

    public LoadOptions placeholder(int resId) {
        options.placeholder(resId);
        return this;
    }

    public LoadOptions cacheStrategy(CacheStrategy strategy) {
        options.cacheStrategy(strategy);
        return this;
    }

    /**
     * Returns the same instance that the setters change, so any setter called after build still
     * affects it.
     */
    public ImageOptions build() {
        return options;
    }
}
