/*
 * Extends ImageItem with an opacity flag, TRANSPARENT or OPAQUE, held in a plain settable field
 * that starts as null.
 */
package com.ads;

public class BackgroundItem extends ImageItem {

    public enum Opacity
    {
        TRANSPARENT,
        OPAQUE
    };

    private Opacity opacity;

    public Opacity getOpacity() {
        return opacity;
    }

    public void setOpacity(Opacity opacity) {
        this.opacity = opacity;
    }

}
