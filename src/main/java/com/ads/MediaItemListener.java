/*
 * Callback for a single MediaItem chosen by the user.
 */
package com.ads;

import grid.collage.photo.maker.lab.mediapicker.MediaItem;

/**
 * Receives one picked media item.
 */
public interface MediaItemListener {

    void onMediaItemSelected(MediaItem item);
}
