package com.ads;

/**
 * A text sticker lying on the canvas, under the name the mirror screen uses: its words are
 * getContent().getText().
 */
public class CanvasSticker extends StickerText {

    public CanvasSticker(int width, TextSticker content) {
        super(width, content);
    }

    public TextSticker getContent() {
        return getTextData();
    }
}
