/*
 * A synchronized lazy singleton holding two STAMP brushes with two asset pictures each; positions
 * follow the order of the addBrush calls.
 */
package com.ads;

import android.content.Context;

/**
 * The pattern brushes: each sets its pictures in turn along the stroke (assets brush/pattern).
 */
public class BrushListProvider extends BrushProviderBase {
    private static BrushListProvider instance;

    private BrushListProvider(Context context) {
        addBrush(context, "pattern_01", BrushResource.BrushType.STAMP, "brush/pattern/01a.png", "brush/pattern/01b.png");
        addBrush(context, "pattern_02", BrushResource.BrushType.STAMP, "brush/pattern/02a.png", "brush/pattern/02b.png");
    }

    public static synchronized BrushListProvider getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no activity. The
            // pictures are decoded later, on the first getImages call.
            instance = new BrushListProvider(context.getApplicationContext());
        }
        return instance;
    }
}
