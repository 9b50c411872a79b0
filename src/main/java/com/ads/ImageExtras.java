package com.ads;

/**
 * How a template cell shows its photo: mirrored left to right (b), top to bottom (a), and which photo
 * (c, 1-based; 0 or less takes the next free one).
 */
public class ImageExtras {
    private final boolean flipVertical;
    private final boolean flipHorizontal;
    private final int photoIndex;

    public ImageExtras(boolean flipVertical, boolean flipHorizontal, int photoIndex) {
        this.flipVertical = flipVertical;
        this.flipHorizontal = flipHorizontal;
        this.photoIndex = photoIndex;
    }

    public boolean a() {
        return flipVertical;
    }

    public boolean b() {
        return flipHorizontal;
    }

    public int c() {
        return photoIndex;
    }
}
