/*
 * Null until the start-up code assigns it.
 */
package com.ads.common;

import android.content.Context;

/**
 * The application context, kept at start-up for code that has none at hand.
 */
public class ContextHolder {
    public static Context context;
}
