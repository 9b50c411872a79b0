package com.ads;

/**
 * Events of one download, told on the main thread. The end of a good download has two names
 * among the callers: onComplete, which by default hands on to onSuccess.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int current, int max);

    void onError();

    default void onComplete() {
        onSuccess();
    }

    default void onSuccess() {
    }
}
