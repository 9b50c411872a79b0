package com.ads;

/**
 * Listener that GallerySelectedListAdapter stores; its callers show no callback yet.
 */
public interface ChangeListener {
}
