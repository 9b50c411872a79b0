/*
 * A lazy singleton that registers two stamp brushes, read from assets, with its base class the
 * first time it is asked for.
 */
package com.ads;

import android.content.Context;

/**
 * The style brushes: each sets its one picture again and again along the stroke (assets brush/style).
 */
public class StyleBrushProvider extends BrushProviderBase {
    private static StyleBrushProvider instance;

    private StyleBrushProvider(Context context) {
        addBrush(context, "style_01", BrushResource.BrushType.STAMP, "brush/style/01.png");
        addBrush(context, "style_02", BrushResource.BrushType.STAMP, "brush/style/02.png");
    }

    /**
     * Synchronized so that two threads cannot build it twice. The brushes are added with the
     * application context rather than the caller's screen context.
     */
    public static synchronized StyleBrushProvider getInstance(Context context) {
        if (instance == null) {
            instance = new StyleBrushProvider(context.getApplicationContext());
        }
        return instance;
    }
}
