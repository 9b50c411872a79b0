/*
 * A mutable style holder that StickerText.render reads. Changing a value here does not redraw
 * anything by itself.
 */
package com.ads;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;

/**
 * The words of a text sticker and their style (colour, background colour, font, alignment, size,
 * shadow), as the text tool edits them.
 */
public class TextSticker {
    /**
     * May hold newlines. render breaks the lines only at those newlines.
     */
    private String content;
    private int textColor = Color.WHITE;
    /**
     * Transparent by default, so the padding around the words shows whatever lies beneath.
     */
    private int bgColor = Color.TRANSPARENT;
    /**
     * Null until it is set. A null typeface on the paint draws in the default font.
     */
    private Typeface typeface;
    /**
     * Centred by default. This sets where shorter lines sit within the width of the widest line.
     */
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Starts at 0 and is given no other value here, so a size must be set before render. The
     * paint, the padding and the shadow are all sized from it.
     */
    private float textSize;
    private boolean shadow;

    public TextSticker(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }
}
