/*
 * An eagerly created singleton holding one flag, which gallery pages read through isActive.
 */
package com.ads;

/**
 * Whether a picking session is going on across screens. While it is active the gallery pages keep
 * their thumbnails when they stop.
 */
public class PickerSession {
    /**
     * The instance is built when the class loads, so getInstance needs no locking.
     */
    private static final PickerSession INSTANCE = new PickerSession();
    /**
     * This field starts out false.
     */
    private boolean active;

    public static PickerSession getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }
}
