package com.ads;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

/**
 * One picture load (Glide's RequestBuilder) under the short names the gallery adapters call.
 */
public class GlideRequestBuilder<T> {
    private RequestBuilder<T> builder;

    GlideRequestBuilder(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    /** Placeholder shown while loading. */
    public GlideRequestBuilder<T> a(int placeholderResId) {
        builder = builder.placeholder(placeholderResId);
        return this;
    }

    /** Picture shown when the load fails. */
    public GlideRequestBuilder<T> c(int errorResId) {
        builder = builder.error(errorResId);
        return this;
    }

    public GlideRequestBuilder<T> a(ImageLoadListener<T> listener) {
        builder = builder.listener(new ImageLoadListener.Adapter<>(listener));
        return this;
    }

    /** Crops the picture to fill the view. */
    public GlideRequestBuilder<T> s() {
        builder = builder.centerCrop();
        return this;
    }

    /** Decodes the picture at most this size in px. */
    public GlideRequestBuilder<T> e(int width, int height) {
        builder = builder.override(width, height);
        return this;
    }

    public void a(ImageView view) {
        builder.into(view);
    }
}
