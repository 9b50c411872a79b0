/*
 * Static fields that stay 0 until the editor stores a size for the first time.
 */
package com.ads;

/**
 * Half the collage canvas size in pixels, kept by the editor after each canvas resize.
 */
public class ViewMetrics {
    public static int halfWidth;
    public static int halfHeight;
}
