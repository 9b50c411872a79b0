/*
 * A static holder that stays null until setTypeface runs. TextStyler copies the value onto views.
 */
package com.ads.common;

import android.graphics.Typeface;

/**
 * The app's typeface for text views made outside the screens' own layouts (set at start-up).
 */
public class ApplyTo {
    public static Typeface typeface;

    public static void setTypeface(Typeface typeface) {
        ApplyTo.typeface = typeface;
    }
}
