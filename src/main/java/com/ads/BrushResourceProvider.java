/*
 * Builds one COLOR brush per colour of ColorBrushProvider, named brush_ plus that colour item's
 * name and kept in the same order. Index i therefore names the same colour in both providers.
 */
package com.ads;

import android.content.Context;

/**
 * The colour brushes: one plain brush for each colour of ColorBrushProvider, at the same position.
 */
public class BrushResourceProvider extends BrushProviderBase {
    private static BrushResourceProvider instance;

    private BrushResourceProvider(Context context) {
        ColorBrushProvider colors = ColorBrushProvider.getInstance(context);
        for (int i = 0; i < colors.getCount(); i++) {
            BrushResource brush = new BrushResource();
            brush.setContext(context);
            brush.setName("brush_" + colors.getItem(i).getName());
            brush.setColor(colors.getColor(i));
            items.add(brush);
        }
    }

    /**
     * Creating this provider first also creates ColorBrushProvider through its getInstance, with
     * the application context.
     */
    public static synchronized BrushResourceProvider getInstance(Context context) {
        if (instance == null) {
            instance = new BrushResourceProvider(context.getApplicationContext());
        }
        return instance;
    }

    public BrushResource getBrush(int index) {
        // The cast holds because the constructor adds only BrushResource items.
        return (BrushResource) items.get(index);
    }
}
