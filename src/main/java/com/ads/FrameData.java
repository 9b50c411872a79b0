/*
 * Immutable frame description plus one mutable flag. A frame created ad-locked counts as waiting
 * for its ad until setAdShown(false) clears it.
 */
package com.ads;

/**
 * A frame of the frame bar: its key, its picture (a drawable resource, 0 for none) and whether it
 * is locked behind an ad. The lock state is kept per key in the PREFS_NAME preferences.
 */
public class FrameData {
    public static final String PREFS_NAME = "frameadshow";
    private final String key;
    private final int frameRes;
    private final boolean adLocked;
    private boolean adShown;

    public FrameData(String key, int frameRes, boolean adLocked) {
        this.key = key;
        this.frameRes = frameRes;
        this.adLocked = adLocked;
        // Starts in the locked state. A frame created unlocked can never become an ad frame,
        // because isAdFrame also needs adLocked.
        this.adShown = adLocked;
    }

    public String getKey() {
        return key;
    }

    public int getFrameRes() {
        return frameRes;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    /** True while the frame still waits for its ad. */
    public boolean isAdFrame() {
        return adLocked && adShown;
    }
}
