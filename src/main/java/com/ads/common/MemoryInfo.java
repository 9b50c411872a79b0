/*
 * Stays 0 until start-up assigns it.
 */
package com.ads.common;

/**
 * The app's heap limit in megabytes (ActivityManager.getMemoryClass), set at start-up.
 */
public class MemoryInfo {
    public static int memoryClass;
}
