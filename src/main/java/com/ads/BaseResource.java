package com.ads;

/**
 * A resource item the app lists (a sticker, a cut-out shape, a background): BaseView is its one
 * implementation, under which the bars and adapters handle these items.
 */
public interface BaseResource {
}
