/*
 * Builds the BgDataManager singleton early, so later getInstance calls return lists that are
 * already read and skip the asset reads.
 */
package com.ads;

import android.content.Context;

/**
 * Reads the background lists ahead of the editor (home calls it on a worker thread).
 */
public class BackgroundInitializer {
    public static void init(Context context) {
        BgDataManager.getInstance(context);
    }
}
