package com.ads;

/**
 * A sticker the user cut out (DIY): its small copy as icon, listed by the DIY sticker gallery.
 * Stickers sort by name, newest first (names carry the time they were made).
 */
public class StickerItem3 extends ImageItem implements Comparable<StickerItem3> {

    /** The icon's path as the image loader takes it. */
    public String getIconFileNameTest() {
        return getIconFileName();
    }

    @Override
    public int compareTo(StickerItem3 other) {
        return other.getName().compareTo(getName());
    }
}
