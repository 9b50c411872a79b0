/*
 * Collects cells in call order in two parallel lists. build() turns each cell into an ImageLayout
 * whose order is its index. The background is whatever setBackgroundInfo last stored, or null if
 * it was never called.
 */
package com.ads;

import android.content.Context;
import android.graphics.RectF;

import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the cells LayoutBuilder feeds it and builds the Puzzle the editor canvas lays out.
 */
public class PuzzleBuilder {
    protected final Context context;
    /**
     * This list runs parallel to extras: addCell appends to both, so index i of each describes the
     * same cell.
     */
    private final List<RectF> cells = new ArrayList<>();
    private final List<ImageExtras> extras = new ArrayList<>();
    private BackgroundInfo backgroundInfo;

    public PuzzleBuilder(Context context) {
        this.context = context;
    }

    /** A cell as fractions of the canvas, and which photo it shows how. */
    public void addCell(float left, float top, float right, float bottom, ImageExtras imageExtras) {
        cells.add(new RectF(left, top, right, bottom));
        extras.add(imageExtras);
    }

    public void setBackgroundInfo(BackgroundInfo backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
    }

    public Puzzle build() {
        List<ImageLayout> layouts = new ArrayList<>();
        // The lists are never cleared, so calling build() again creates fresh layouts for the same
        // cells.
        for (int i = 0; i < cells.size(); i++) {
            ImageLayout layout = new ImageLayout(context);
            layout.setUnitRect(cells.get(i));
            // The order is the insertion index, so LayoutBuilder's reading order becomes the cell
            // order, with the top-left cell at 0.
            layout.setOrder(i);
            layout.setImageExtras(extras.get(i));
            layouts.add(layout);
        }
        return new Puzzle(layouts, backgroundInfo);
    }
}
