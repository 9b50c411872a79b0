/*
 * Plain static fields that stay 0 until start-up assigns them.
 */
package com.ads.common;

/**
 * The large and small view sizes in pixels, worked out from the screen density at start-up.
 */
public class DimensConfig {
    public static float largeSize;
    public static float smallSize;
}
