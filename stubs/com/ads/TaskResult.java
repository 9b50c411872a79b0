package com.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the remote-config service's fetch task (see RemoteConfig): the fetch completes as a
 * listener is added, and the listener is called on the main thread, as the service does.
 */
public class TaskResult<T> {

    private final RemoteConfig config;
    private boolean successful;

    TaskResult(RemoteConfig config) {
        this.config = config;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public TaskResult<T> addOnCompleteListener(Activity activity, final CompleteListener<T> listener) {
        config.completeFetch(activity);
        successful = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(TaskResult.this);
            }
        });
        return this;
    }
}
