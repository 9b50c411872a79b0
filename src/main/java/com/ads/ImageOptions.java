/*
 * Wraps Glide RequestOptions so callers can set caching, placeholder and decode format without
 * using Glide types; ImageRequest.apply merges the wrapped options into a load.
 */
package com.ads;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Options applied to an image load (Glide's RequestOptions).
 */
public class ImageOptions {
    RequestOptions options;

    public ImageOptions() {
        this(new RequestOptions());
    }

    ImageOptions(RequestOptions options) {
        this.options = options;
    }

    public static ImageOptions ofTransform(Transformation<Bitmap> transform) {
        // Starts from options that carry the given bitmap transformation.
        return new ImageOptions(RequestOptions.bitmapTransform(transform));
    }

    public ImageOptions cacheStrategy(CacheStrategy strategy) {
        // Each setter stores the returned options back and returns this, so calls can be chained.
        options = options.diskCacheStrategy(strategy.glide);
        return this;
    }

    public ImageOptions placeholder(int resId) {
        options = options.placeholder(resId);
        return this;
    }

    /** Decodes in Glide's default format. */
    public ImageOptions applyDefaults() {
        options = options.format(DecodeFormat.DEFAULT);
        return this;
    }
}
