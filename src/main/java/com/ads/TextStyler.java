/*
 * Copies the shared ApplyTo typeface onto the view. While that typeface is still null, the view
 * gets the default font.
 */
package com.ads;

import android.widget.TextView;

import com.ads.common.ApplyTo;

/**
 * Gives a text view the app's typeface.
 */
public class TextStyler {

    public static void applyStyle(TextView textView) {
        textView.setTypeface(ApplyTo.typeface);
    }
}
