/*
 * Both methods hand the bitmap to AppShare.shareToPackage with a target package and a tag string,
 * and send no text with it.
 */
package com.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.Telephony;

/**
 * Shares a picture to Facebook, or as a message: with the default SMS app, or with Messenger
 * where there is none.
 */
public class SocialShare {

    public static void shareToFacebook(Activity activity, Bitmap bitmap) {
        AppShare.shareToPackage(activity, SocialPackages.facebook, "facebook", null, bitmap);
    }

    public static void shareToMessage(Activity activity, Bitmap bitmap) {
        // getDefaultSmsPackage returns null when no SMS app is set, and only then is
        // SocialPackages.messenger used.
        String sms = Telephony.Sms.getDefaultSmsPackage(activity);
        AppShare.shareToPackage(activity, sms != null ? sms : SocialPackages.messenger, "message", null, bitmap);
    }
}
