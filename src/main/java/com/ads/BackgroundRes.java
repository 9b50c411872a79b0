package com.ads;

/**
 * A canvas background: a plain colour, a picture (its image file), or, under the name "bg_blur",
 * a blur of one of the photos.
 */
public class BackgroundRes extends ImageItem {
    public static final String BLUR = "bg_blur";
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isBlur() {
        return BLUR.equals(getName());
    }
}
