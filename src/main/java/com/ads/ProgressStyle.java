/*
 * Each constant carries the Android theme attribute that ProgressHud passes to the ProgressBar as
 * its default style.
 */
package com.ads;

/**
 * The indicator a ProgressHud spins, as the progress-bar style attribute it is built with.
 */
public enum ProgressStyle {
    SPINNER(android.R.attr.progressBarStyleLarge);

    final int styleAttr;

    ProgressStyle(int styleAttr) {
        this.styleAttr = styleAttr;
    }
}
