/*
 * A static, mutable URI list shared across the app. ResourceCleaner empties it.
 */
package com.ads;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The two photos the user last swapped on the canvas, so that the next template built keeps
 * them swapped.
 */
public class PendingSwap {
    public static ArrayList<Uri> uris = new ArrayList<>();
}
