/*
 * Builds an image share intent, adds the app's share text as EXTRA_TEXT and opens the system
 * chooser with no title.
 */
package com.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Shares a picture with the share message through the system chooser.
 */
public class ExtraShare {

    public static void share(Activity activity, Bitmap bitmap) {
        Intent intent = SystemShare.imageIntent(activity, bitmap, "extra");
        intent.putExtra(Intent.EXTRA_TEXT, ShareText.get(activity));
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
