/*
 * Callback through which picker pages pass their host the list of tapped media items.
 */
package com.ads;

import grid.collage.photo.maker.lab.mediapicker.MediaItem;

import java.util.List;

/**
 * Host of the picker pages (SelectPicFragment): receives the items tapped on a page.
 */
public interface MediaSelectedListener {

    void onMediaSelected(List<MediaItem> selectedMediaItems);
}
