/*
 * Checks that the package is installed, and if it is not, opens its store page and shares nothing.
 * Otherwise it takes the image intent from SystemShare, pins it to that package and starts it.
 */
package com.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Shares a picture and a text with one app. When that app is not installed the user is sent to
 * its store page instead. The tag names the shared picture's file.
 */
public class AppShare {

    public static void shareToPackage(Activity activity, String pkg, String tag, String text, Bitmap bitmap) {
        if (!StoreLauncher.isAppInstalled(activity, pkg)) {
            StoreLauncher.openInStore(activity, pkg);
            return;
        }
        Intent intent = SystemShare.imageIntent(activity, bitmap, tag);
        intent.setPackage(pkg);
        // A null text sends the picture alone, without EXTRA_TEXT.
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }
}
