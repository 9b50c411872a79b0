/*
 * Base for loading-frame painters. A subclass draws into the given width and height at a progress
 * value, using the Paint it is handed.
 */
package com.ads;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws one frame of a loading animation; progress runs from 0 to 1 and repeats.
 */
public abstract class LoadingBuilder {
    public abstract void draw(Canvas canvas, int width, int height, float progress, Paint paint);
}
