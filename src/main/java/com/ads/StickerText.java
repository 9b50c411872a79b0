/*
 * Turns a TextSticker's words and style into the bitmap held by the inherited layer field. Nothing
 * else here updates that picture, so render has to run again after the words or the style change.
 */
package com.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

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

    /** Draws the words, line by line as typed, in their style on their background into a new bitmap. */
    public void render() {
        float size = textData.getTextSize();
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(textData.getTextColor());
        paint.setTypeface(textData.getTypeface());
        paint.setTextSize(size);
        if (textData.isShadow()) {
            // The shadow scales with the text: at size 40 the blur radius is 4, and the shadow
            // sits 2 px right and 2 px down.
            paint.setShadowLayer(size / 10f, size / 20f, size / 20f, 0x99000000);
        }
        // Starts at 1 so that an empty text still gives a layout at least one pixel wide. The -1
        // limit keeps trailing empty lines, which measure 0.
        float width = 1;
        for (String line : textData.getContent().split("\n", -1)) {
            width = Math.max(width, paint.measureText(line));
        }
        // The padding is a quarter of the text size on each side, for example 10 px at size 40.
        // The background colour fills it.
        int pad = Math.round(size / 4f);
        // The layout is as wide as the widest typed line, so it breaks only at the newlines. The
        // alignment places the shorter lines within that width.
        StaticLayout layout = new StaticLayout(textData.getContent(), paint, (int) Math.ceil(width),
                textData.getAlignment(), 1f, 0f, false);
        Bitmap result = Bitmap.createBitmap(layout.getWidth() + 2 * pad, layout.getHeight() + 2 * pad,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(textData.getBgColor());
        canvas.translate(pad, pad);
        layout.draw(canvas);
        // The previous bitmap is replaced, not recycled here.
        bitmap = result;
    }
}
