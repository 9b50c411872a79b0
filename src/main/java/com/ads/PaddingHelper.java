/*
 * A lazily created singleton that converts dp to px using the system display density, so it needs
 * no Context.
 */
package com.ads;

import android.content.res.Resources;

/**
 * Converts a cell padding in dp to pixels at the device's density.
 */
public class PaddingHelper {
    private static PaddingHelper instance;

    public static PaddingHelper getInstance() {
        if (instance == null) {
            instance = new PaddingHelper();
        }
        return instance;
    }

    public float dpToPx(float dp) {
        // The result is not rounded. For example, 4 dp at density 2.75 gives 11.0 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
