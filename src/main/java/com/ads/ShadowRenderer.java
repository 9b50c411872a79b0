/*
 * A two-step shadow contract: updateShadow receives a config and the shape's left, top, right and
 * bottom, and drawShadow paints onto a canvas.
 */
package com.ads;

import android.graphics.Canvas;

/**
 * Draws a shadow for a shape whose bounds updateShadow receives.
 */
public interface ShadowRenderer {
    void updateShadow(ShadowConfig config, int left, int top, int right, int bottom);

    void drawShadow(Canvas canvas);
}
