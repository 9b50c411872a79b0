/*
 * Wraps one StickerLayer in a final field, so the holder cannot be pointed at a different layer
 * after construction.
 */
package com.ads;

/**
 * One entry of the sticker canvas.
 */
public class DiyHolder {
    private final StickerLayer sticker;

    public DiyHolder(StickerLayer sticker) {
        this.sticker = sticker;
    }

    public StickerLayer getSticker() {
        return sticker;
    }
}
