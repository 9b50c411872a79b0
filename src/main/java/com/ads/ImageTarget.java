/*
 * Opaque holder for a Glide Target, so listeners see no Glide type.
 */
package com.ads;

import com.bumptech.glide.request.target.Target;

/**
 * The target a load was going into (Glide's Target), as handed to an ImageLoadListener.
 */
public class ImageTarget<T> {
    final Target<T> target;

    ImageTarget(Target<T> target) {
        this.target = target;
    }
}
