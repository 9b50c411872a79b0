/*
 * Glide-free listener for load results. Its nested Adapter is the Glide RequestListener that
 * ImageRequest registers; it converts Glide's exception and target into LoadException and
 * ImageTarget before calling this listener. The boolean returned passes straight back to Glide.
 */
package com.ads;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Hears how a load ended. Returning true from a method keeps the picture (or error) out of the view.
 */
public interface ImageLoadListener<T> {

    boolean onLoadFailed(@Nullable LoadException e, Object model, ImageTarget<T> target, boolean isFirstResource);

    boolean onResourceReady(T resource, Object model, ImageTarget<T> target, DataSource dataSource,
                            boolean isFirstResource);

    /** Glide's listener that reports to this one. */
    class Adapter<T> implements RequestListener<T> {
        private final ImageLoadListener<T> listener;

        Adapter(ImageLoadListener<T> listener) {
            this.listener = listener;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
            // A null Glide exception stays null; otherwise it is wrapped. A new ImageTarget wraps
            // the target on every call.
            return listener.onLoadFailed(e == null ? null : new LoadException(e), model, new ImageTarget<>(target),
                    isFirstResource);
        }

        @Override
        public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource,
                                       boolean isFirstResource) {
            // Returning true tells Glide that this listener handled the result, so the view is not
            // set.
            return listener.onResourceReady(resource, model, new ImageTarget<>(target), dataSource, isFirstResource);
        }
    }
}
