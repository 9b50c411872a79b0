/*
 * Ad handle that can load a video-format ad.
 */
package com.ads;

public interface VideoAdHandle extends AdHandle {
    void loadVideo();
}
