/*
 * Callback that hands over the tapped TextSticker so its text can be edited.
 */
package com.ads;

/**
 * Told when a text sticker on the canvas is tapped, so that its text can be edited again.
 */
public interface OnTextStickerEditListener {
    void onEditTextSticker(TextSticker textSticker);
}
