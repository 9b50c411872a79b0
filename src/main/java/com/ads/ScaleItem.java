/*
 * An immutable label paired with a width-to-height ratio. For example, 4:3 means four units wide
 * for three high.
 */
package com.ads;

/**
 * A canvas ratio of the ratio bar, width to height (0:0 is the picture's own ratio).
 */
public class ScaleItem {
    private final String name;
    private final int ratioX;
    private final int ratioY;

    public ScaleItem(String name, int ratioX, int ratioY) {
        this.name = name;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    public String getName() {
        return name;
    }

    public int getRatioX() {
        return ratioX;
    }

    public int getRatioY() {
        return ratioY;
    }
}
