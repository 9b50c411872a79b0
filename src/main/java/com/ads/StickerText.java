package com.ads;

/**
 * The text sticker chosen on the canvas, as an editor reads it back after editing.
 */
public class StickerText {
    private final TextSticker textData;

    public StickerText(TextSticker textData) {
        this.textData = textData;
    }

    public TextSticker getTextData() {
        return textData;
    }
}
