/*
 * Reads lookup tables from asset PNGs once per filter type and caches each table with its cube
 * size in static maps. loadGroup takes the cache lock, reads the table on first use, then wraps
 * the cached table in a new FilterOption. Every option made for one type shares the same table
 * array. A failed read stores nothing, so the next call tries again.
 */
package com.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a filter's lookup table from its asset PNG. The PNG holds a colour cube of size n as
 * square n x n tiles laid out left to right, top to bottom, one per blue level; inside a tile red
 * grows to the right and green downwards (the layout of the usual 512 x 512 lookup images, which
 * load too).
 */
public class FilterLoader {
    private static final Map<FilterType, int[]> tables = new HashMap<>();
    private static final Map<FilterType, Integer> sizes = new HashMap<>();

    /**
     * A group with a fresh option for the type's table at full strength; empty for NOFILTER or a
     * table that cannot be read.
     */
    public static FilterGroup loadGroup(Context context, FilterType type) {
        FilterGroup group = new FilterGroup();
        if (type == null || type.getAssetPath() == null) {
            return group;
        }
        // Both maps are read and filled under this lock, so parallel calls for the same type read
        // its asset only once.
        synchronized (tables) {
            if (!tables.containsKey(type)) {
                readTable(context, type);
            }
            int[] table = tables.get(type);
            if (table != null) {
                // Each option has its own strength, starting at full, while the table array stays
                // shared.
                group.addOption(new FilterOption(table, sizes.get(type)));
            }
        }
        return group;
    }

    private static void readTable(Context context, FilterType type) {
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(type.getAssetPath())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The cube size is the cube root of the pixel count: 512 x 512 gives 262144 pixels, a size
        // of 64, and 512 / 64 = 8 tiles per row.
        int size = (int) Math.round(Math.cbrt((double) w * h));
        int perRow = w / size;
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] table = new int[size * size * size];
        for (int b = 0; b < size; b++) {
            // Tile b sits at column b % perRow and row b / perRow; with size 64 and 8 tiles per
            // row, blue level 10 starts at x 128, y 64.
            int x0 = (b % perRow) * size, y0 = (b / perRow) * size;
            for (int g = 0; g < size; g++) {
                for (int r = 0; r < size; r++) {
                    // Within a tile, red is the x offset and green the y offset, which gives the
                    // (b * size + g) * size + r order that FilterOption reads.
                    table[(b * size + g) * size + r] = px[(y0 + g) * w + x0 + r];
                }
            }
        }
        tables.put(type, table);
        sizes.put(type, size);
    }
}
