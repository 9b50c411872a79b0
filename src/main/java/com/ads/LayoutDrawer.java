/*
 * Contract for drawing a cell's shape, either at its own size or with both the output canvas size
 * and the layout size supplied so it can map between them.
 */
package com.ads;

import android.graphics.Canvas;

/**
 * Draws a cell in a shape of its own: on the cell's canvas, or mapped onto an output canvas of
 * another size than the collage's.
 */
public interface LayoutDrawer {
    void draw(Canvas canvas);

    void drawScaled(Canvas canvas, int canvasWidth, int canvasHeight, int layoutWidth, int layoutHeight);
}
