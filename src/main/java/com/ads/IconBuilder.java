/*
 * Builds a puzzle as PuzzleBuilder does, then overrides its size with the fixed icon side given at
 * construction.
 */
package com.ads;

import android.content.Context;

/**
 * Builds a template as a thumbnail of the given side in pixels, for the template strip.
 */
public class IconBuilder extends PuzzleBuilder {
    private final int size;

    public IconBuilder(Context context, int size) {
        super(context);
        this.size = size;
    }

    @Override
    public Puzzle build() {
        Puzzle puzzle = super.build();
        puzzle.setSize(size);
        return puzzle;
    }
}
