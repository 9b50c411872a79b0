/*
 * onProgress may come many times before the single onSuccess or onError that ends the task.
 */
package com.ads;

/**
 * The outcome of a long task (a group list load, a download, an install), told on the main thread:
 * its progress in percent, then success or the error that stopped it.
 */
public interface TaskCallback {
    void onSuccess();

    void onError(Error error);

    void onProgress(int progress);
}
