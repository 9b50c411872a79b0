/*
 * An immutable value: the constructor fixes all four fields and they are only read back.
 */
package com.ads;

/**
 * A template's background: a blur of one of its photos (1-based) or a background resource by
 * index.
 */
public class BackgroundInfo {
    private final boolean blur;
    private final int blurImage;
    private final boolean background;
    private final int backgroundIndex;

    /**
     * Each index matters only when its flag is true. With the flag false the index is still
     * stored, but nothing here consults it.
     */
    public BackgroundInfo(boolean blur, int blurImage, boolean background, int backgroundIndex) {
        this.blur = blur;
        this.blurImage = blurImage;
        this.background = background;
        this.backgroundIndex = backgroundIndex;
    }

    public boolean isBlur() {
        return blur;
    }

    public int getBlurImage() {
        return blurImage;
    }

    public boolean hasBackground() {
        return background;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }
}
