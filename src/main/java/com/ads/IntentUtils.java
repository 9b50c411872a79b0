/*
 * Builds and starts two outside intents: an e-mail chooser and a store page. Each is started with
 * FLAG_ACTIVITY_NEW_TASK, so any context, not only an activity, can start them.
 */
package com.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the feedback e-mail and the app's store page.
 */
public class IntentUtils {

    /** Opens a chooser for an e-mail to {@code to} with the subject and, if given, the text. */
    public static void sendEmail(Context context, String[] to, String subject, String chooserTitle, String text) {
        // A bare mailto: Uri with ACTION_SENDTO limits the chooser to e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens the package's page in a market app, or on the web when no market app is there. A
     * non-empty {@code referrer} is passed on as the page's referrer.
     */
    public static void openMarket(Context context, String packageName, String referrer) {
        // For package p and referrer "x y", the query is details?id=p&referrer=x%20y; Uri.encode
        // escapes the referrer so it cannot split the query.
        String query = "details?id=" + packageName
                + (referrer == null || referrer.isEmpty() ? "" : "&referrer=" + Uri.encode(referrer));
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + query));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }
}
