package com.ads;

/**
 * The words of a text sticker, as the text tool edits them.
 */
public class TextSticker {
    private String content;

    public TextSticker(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /** The words, as the mirror screen asks for them. */
    public String getText() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
