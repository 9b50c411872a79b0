package com.ads;

/**
 * Told when the user taps a text sticker on the canvas, to edit its words again.
 */
public interface StickerEditListener {
    void onTextStickerEdit(TextSticker sticker);
}
