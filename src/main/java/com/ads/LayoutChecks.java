package com.ads;

/**
 * Layout switches. b(): the screen is small, so list items get the compact fixed sizes instead of
 * the ones in their layouts.
 */
public class LayoutChecks {

    public static boolean b() {
        return ScreenConfig.isSmallScreen();
    }
}
