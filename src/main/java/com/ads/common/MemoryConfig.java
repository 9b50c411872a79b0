/*
 * The static default of 1 holds until start-up changes it.
 */
package com.ads.common;

/**
 * The image scale the memory tier allows: 1, or 2 on a high-memory device (set at start-up).
 */
public class MemoryConfig {
    public static int scale = 1;
}
