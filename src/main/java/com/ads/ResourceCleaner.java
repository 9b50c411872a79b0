/*
 * A single static hook that empties PendingSwap's shared URI list.
 */
package com.ads;

/**
 * Drops what the grid templates keep between builds (the last swapped pair of photos) before the
 * editor switches to a mode without templates.
 */
public class ResourceCleaner {
    public static void release() {
        PendingSwap.uris.clear();
    }
}
