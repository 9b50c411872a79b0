/*
 * Callback that receives the list of MediaItems a gallery page passes on after a tap.
 */
package com.ads;

import grid.collage.photo.maker.lab.mediapicker.MediaItem;

import java.util.List;

/**
 * What SingleGalleryFragment hands its taps to (its host).
 */
public interface MediaSelectCallback {

    void onMediaItemsSelected(List<MediaItem> items);
}
