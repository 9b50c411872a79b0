/*
 * Immutable per-cell settings read by the template code: two mirror flags and a photo number.
 */
package com.ads;

/**
 * How a template cell shows its photo: mirrored left to right, top to bottom, and which photo
 * (1-based; 0 or less takes the next free one).
 */
public class ImageExtras {
    private final boolean flipVertical;
    private final boolean flipHorizontal;
    /**
     * 1 means the first photo; any value of 0 or less leaves the choice to the next free photo.
     */
    private final int photoIndex;

    public ImageExtras(boolean flipVertical, boolean flipHorizontal, int photoIndex) {
        this.flipVertical = flipVertical;
        this.flipHorizontal = flipHorizontal;
        this.photoIndex = photoIndex;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }
}
