/*
 * Builds a plain-text send intent whose subject is the app's label and whose text is the store
 * page address made from the package name, then shows it in a system chooser.
 */
package com.ads;

import android.content.Context;
import android.content.Intent;

/**
 * Shares the app's store link; the feedback e-mail is {@link IntentUtils#sendEmail}.
 */
public class ShareUtils extends IntentUtils {

    /** Opens a chooser to send the app's name and store page as text. */
    public static void shareApp(Context context, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is the label the package manager loads for this app, not a string resource.
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
