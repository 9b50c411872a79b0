/*
 * A checked exception that wraps a GlideException and reuses its message. Its constructor is
 * package-private, so only this package can create one.
 */
package com.ads;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Why a load failed; carries Glide's exception as its cause.
 */
public class LoadException extends Exception {
    LoadException(GlideException cause) {
        super(cause.getMessage(), cause);
    }
}
