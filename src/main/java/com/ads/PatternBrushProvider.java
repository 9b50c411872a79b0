/*
 * A singleton brush list that registers two texture brushes from assets when it is first created.
 * getInstance is synchronized, so only one instance is ever built.
 */
package com.ads;

import android.content.Context;

/**
 * The texture brushes: each fills its stroke with its picture repeated (assets brush/texture).
 */
public class PatternBrushProvider extends BrushProviderBase {
    private static PatternBrushProvider instance;

    private PatternBrushProvider(Context context) {
        // Brushes are registered in this fixed order, so texture_01 comes before texture_02.
        addBrush(context, "texture_01", BrushResource.BrushType.TEXTURE, "brush/texture/01.png");
        addBrush(context, "texture_02", BrushResource.BrushType.TEXTURE, "brush/texture/02.png");
    }

    public static synchronized PatternBrushProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is used rather than the caller's, because the instance
            // outlives any one screen.
            instance = new PatternBrushProvider(context.getApplicationContext());
        }
        return instance;
    }
}
