/*
 * Fluent wrapper around one Glide RequestBuilder. Each method replaces the builder with the one
 * Glide returns and gives back this. Nothing loads until into() starts the load into the view.
 */
package com.ads;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

/**
 * One picture load (Glide's RequestBuilder): size, caching, options and listener, then into() a view.
 */
public class ImageRequest {
    private RequestBuilder<Drawable> builder;

    ImageRequest(RequestBuilder<Drawable> builder) {
        this.builder = builder;
    }

    /** Placeholder shown while loading. */
    public ImageRequest placeholder(int placeholderResId) {
        builder = builder.placeholder(placeholderResId);
        return this;
    }

    /** Picture shown when the load fails. */
    public ImageRequest error(int errorResId) {
        builder = builder.error(errorResId);
        return this;
    }

    /** Crops the picture to fill the view. */
    public ImageRequest centerCrop() {
        builder = builder.centerCrop();
        return this;
    }

    /** Decodes the picture at most this size in px. */
    public ImageRequest resize(int width, int height) {
        builder = builder.override(width, height);
        return this;
    }

    public ImageRequest cacheStrategy(CacheStrategy strategy) {
        // strategy.glide is the Glide DiskCacheStrategy that the CacheStrategy carries.
        builder = builder.diskCacheStrategy(strategy.glide);
        return this;
    }

    public ImageRequest apply(ImageOptions options) {
        builder = builder.apply(options.options);
        return this;
    }

    public ImageRequest listener(ImageLoadListener<Drawable> listener) {
        // The listener is wrapped in ImageLoadListener.Adapter, so Glide's calls reach it with
        // Glide types converted.
        builder = builder.listener(new ImageLoadListener.Adapter<>(listener));
        return this;
    }

    public void into(ImageView view) {
        builder.into(view);
    }
}
