/*
 * Callback for a tap on one MediaItem in a media list.
 */
package com.ads;

import grid.collage.photo.maker.lab.mediapicker.MediaItem;

/**
 * Receives a tap on a photo of a media list.
 */
public interface MediaListener {
    void onMediaItemClick(MediaItem mediaItem);
}
