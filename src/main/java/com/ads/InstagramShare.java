/*
 * Shares the bitmap to Instagram's package through AppShare, but only when toStore is set or
 * Instagram is installed.
 */
package com.ads;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Shares a picture to Instagram. When Instagram is not installed, toStore decides whether the user
 * is sent to its store page or nothing happens.
 */
public class InstagramShare {

    public static void share(Activity activity, Bitmap bitmap, boolean toStore) {
        // With toStore false and Instagram missing, nothing runs and the user gets no feedback.
        if (toStore || StoreLauncher.isAppInstalled(activity, SocialPackages.instagram)) {
            AppShare.shareToPackage(activity, SocialPackages.instagram, "instagram", null, bitmap);
        }
    }
}
