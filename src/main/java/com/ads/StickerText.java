package com.ads;

/**
 * A text sticker lying on the canvas: the picture of its words, and the words themselves.
 */
public class StickerText extends StickerLayer {
    private final TextSticker textData;

    public StickerText(int width, TextSticker textData) {
        super(width);
        this.textData = textData;
    }

    public TextSticker getTextData() {
        return textData;
    }
}
