/*
 * Builds one ColorItem per entry of COLORS, named color_0 to color_9, into the items list
 * inherited from BrushProviderBase, once per process. getColor reads a colour back by its position
 * in that list.
 */
package com.ads;

import android.content.Context;

/**
 * The colours of the colour brushes, in the order the brush screen lists them.
 */
public class ColorBrushProvider extends BrushProviderBase {
    /**
     * Opaque ARGB values; the value at index i becomes the item named "color_" + i.
     */
    private static final int[] COLORS = {
            0xFFFF0000, 0xFFFF8000, 0xFFFFFF00, 0xFF00C000, 0xFF00C0C0,
            0xFF0060FF, 0xFF8000FF, 0xFFFF40A0, 0xFFFFFFFF, 0xFF000000
    };
    private static ColorBrushProvider instance;

    private ColorBrushProvider(Context context) {
        for (int i = 0; i < COLORS.length; i++) {
            ColorItem color = new ColorItem();
            color.setContext(context);
            color.setName("color_" + i);
            color.setColor(COLORS[i]);
            items.add(color);
        }
    }

    public static synchronized ColorBrushProvider getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the cached instance holds no activity; later calls
            // ignore their context argument.
            instance = new ColorBrushProvider(context.getApplicationContext());
        }
        return instance;
    }

    public int getColor(int index) {
        // Casts the item at this index to ColorItem, the only kind this constructor adds.
        return ((ColorItem) items.get(index)).getColor();
    }
}
