/*
 * Thin front for Glide: with() binds a context, load() starts an ImageRequest for any model, and
 * clearMemory empties Glide's memory cache.
 */
package com.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Loads pictures into views through Glide: a file path, File, Uri, URL, asset URI
 * (file:///android_asset/...), drawable id or byte array.
 */
public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        // Returns a new, light wrapper on each call; instances share no state.
        return new ImageLoader(context);
    }

    public ImageRequest load(Object model) {
        return new ImageRequest(request(model));
    }

    /** Drops the pictures Glide holds in memory. */
    public void clearMemory() {
        Glide.get(context).clearMemory();
    }

    private RequestBuilder<Drawable> request(Object model) {
        RequestManager manager = Glide.with(context);
        // The cast picks Glide's load(Integer) overload, which treats the number as a drawable
        // resource id rather than as a generic model.
        if (model instanceof Integer) {
            return manager.load((Integer) model);
        }
        return manager.load(model);
    }
}
