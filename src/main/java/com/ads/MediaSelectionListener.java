/*
 * Adds a single-item pick event to the list callback, so that one host object handles both.
 */
package com.ads;

import grid.collage.photo.maker.lab.mediapicker.MediaItem;

/**
 * Host of SingleGalleryFragment. It extends MediaSelectCallback, the type the fragment casts its
 * host to.
 */
public interface MediaSelectionListener extends MediaSelectCallback {

    void onItemPicked(MediaItem item);
}
