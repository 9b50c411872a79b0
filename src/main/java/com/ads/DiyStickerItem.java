package com.ads;

/**
 * A sticker the user cut out (DIY): its small copy as icon, listed by the DIY sticker gallery.
 * Stickers sort by name, newest first (names carry the time they were made).
 */
public class DiyStickerItem extends ImageItem implements Comparable<DiyStickerItem> {

    @Override
    public int compareTo(DiyStickerItem other) {
        // The arguments are reversed, so the larger name sorts first; a null name from either item
        // throws NullPointerException.
        return other.getName().compareTo(getName());
    }
}
