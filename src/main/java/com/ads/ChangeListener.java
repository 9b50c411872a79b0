package com.ads;

/**
 * A listener that GallerySelectedListAdapter stores; it has no callbacks.
 */
public interface ChangeListener {
}
