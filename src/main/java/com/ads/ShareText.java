/*
 * Formats the share_text string resource with the app's name as its format argument, so the
 * message stays in the device's language.
 */
package com.ads;

import android.content.Context;

import grid.collage.photo.maker.lab.R;

/**
 * The message that goes with a shared picture.
 */
public class ShareText {

    public static String get(Context context) {
        return context.getString(R.string.share_text, context.getString(R.string.app_name));
    }
}
