package com.ads;

/** Stand-in for the remote-config service's completion listener (see RemoteConfig). */
public interface CompleteListener<T> {
    void onComplete(TaskResult<T> task);
}
