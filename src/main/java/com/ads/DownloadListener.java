/*
 * onSuccess has an empty default, so implementers need only override onStart, onProgress and
 * onError.
 */
package com.ads;

/**
 * Events of one download, told on the main thread; onSuccess ends a good download.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int current, int max);

    void onError();

    default void onSuccess() {
    }
}
