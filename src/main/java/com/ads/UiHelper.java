/*
 * Has no effect, so it can be called any number of times.
 */
package com.ads;

/**
 * Called by the share screen before each delayed toast. The app keeps no UI state here, so there
 * is nothing to reset.
 */
public class UiHelper {
    public static void reset() {
    }
}
