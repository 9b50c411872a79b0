package com.ads;

/**
 * What a template cell says about its photo: flipped upside down (a), mirrored (b), and which
 * photo it shows (c, 1-based; 0 or less takes the next one in order).
 */
public class ImageExtras {
    private final int slot;
    private final boolean flip;
    private final boolean mirror;

    public ImageExtras(int slot) {
        this(slot, false, false);
    }

    public ImageExtras(int slot, boolean flip, boolean mirror) {
        this.slot = slot;
        this.flip = flip;
        this.mirror = mirror;
    }

    public boolean a() {
        return flip;
    }

    public boolean b() {
        return mirror;
    }

    public int c() {
        return slot;
    }
}
