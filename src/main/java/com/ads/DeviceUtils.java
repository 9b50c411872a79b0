/*
 * Compares the VM's maximum heap size, read from Runtime, with a fixed 256 MiB limit.
 */
package com.ads;

/**
 * Device checks: whether memory is tight enough that gallery thumbnails are decoded at their cell
 * size.
 */
public class DeviceUtils {
    /** Below this heap limit the device counts as low on memory. */
    static final long LOW_MEMORY_BYTES = 256L * 1024 * 1024;

    public static boolean isLowMemory() {
        // maxMemory is the heap ceiling, not the free memory, so the answer stays the same for the
        // whole process.
        return Runtime.getRuntime().maxMemory() < LOW_MEMORY_BYTES;
    }
}
