/*
 * Progress decides how many letters are drawn. The position is worked out from the whole text, so
 * letters never shift as more appear.
 */
package com.ads;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Types the text out letter by letter, centred, then starts again.
 */
public class TextLoadingBuilder extends LoadingBuilder {
    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public void draw(Canvas canvas, int width, int height, float progress, Paint paint) {
        // For the text "abc", progress below 0.25 shows no letters, 0.25 shows 1, 0.5 shows 2, and
        // 0.75 or more shows all 3. min stops progress 1 (4) from running past the end.
        int shown = Math.min(text.length(), (int) (progress * (text.length() + 1)));
        float x = (width - paint.measureText(text)) / 2;
        // ascent is negative, so this puts the middle of the ascent-to-descent box at half the
        // height. That centres the line vertically.
        float y = (height - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(text, 0, shown, x, y, paint);
    }
}
