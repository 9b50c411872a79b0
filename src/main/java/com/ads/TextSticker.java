package com.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text lying on the sticker canvas: its words and their style (colour, background colour, font,
 * alignment, size, shadow), drawn into the sticker's bitmap by render().
 */
public class TextSticker extends StickerLayer {
    private String content = "";
    private int textColor = Color.WHITE;
    private int bgColor = Color.TRANSPARENT;
    private Typeface typeface;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float textSize;
    private boolean shadow;

    public TextSticker(float textSize) {
        super(0);
        this.textSize = textSize;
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

    /** The paint the text is drawn with, in the sticker and in the editor alike. */
    public TextPaint makePaint() {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        if (shadow) {
            paint.setShadowLayer(textSize / 10f, textSize / 20f, textSize / 20f, 0x99000000);
        }
        return paint;
    }

    /** Draws the text, line by line as typed, on its background colour into a new bitmap. */
    public void render() {
        TextPaint paint = makePaint();
        float width = 1;
        for (String line : content.split("\n", -1)) {
            width = Math.max(width, paint.measureText(line));
        }
        int pad = Math.round(textSize / 4f);
        StaticLayout layout = new StaticLayout(content, paint, (int) Math.ceil(width), alignment, 1f, 0f, false);
        Bitmap result = Bitmap.createBitmap(layout.getWidth() + 2 * pad, layout.getHeight() + 2 * pad,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(bgColor);
        canvas.translate(pad, pad);
        layout.draw(canvas);
        bitmap = result;
    }
}
