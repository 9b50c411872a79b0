/*
 * The two outcomes of a save: the file path with its content URI, or the exception that ended it.
 */
package com.ads;

import android.net.Uri;

/**
 * Told by ImageSaver, on its worker thread, how a save ended.
 */
public interface SaveCallback {
    void onSaved(String path, Uri uri);

    void onError(Exception e);
}
