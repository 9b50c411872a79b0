/*
 * Index 0 is the system font and index i is the asset at i-1, so the count is the asset list plus
 * one.
 */
package com.ads.common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The fonts the text tool offers: the system font, then the fonts shipped in assets/fonts.
 */
public class FontManager {
    private static final String[] ASSET_FONTS = {"fonts/serif_italic.ttf", "fonts/mono.ttf"};

    public int getCount() {
        return ASSET_FONTS.length + 1;
    }

    public Font getFont(int index) {
        // Builds a new Font on every call. Index 2 gives fonts/mono.ttf, and an index above the
        // asset count throws ArrayIndexOutOfBoundsException.
        return new Font(index == 0 ? null : ASSET_FONTS[index - 1]);
    }

    /** One font: the system default when it has no asset path. */
    public static class Font {
        private final String assetPath;

        Font(String assetPath) {
            this.assetPath = assetPath;
        }

        public Typeface getTypeface(Context context) {
            if (assetPath == null) {
                return Typeface.DEFAULT;
            }
            // Reads the font from assets on every call; nothing here caches the typeface.
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        }
    }
}
