/*
 * Reads all pixels into an int array, runs a horizontal box blur into a scratch array and a
 * vertical one back, three times over, then writes the result back. The first pass walks rows
 * (step 1, lineStep w) and the second walks columns (step w, lineStep 1), so after the loop the
 * result is in pixels.
 */
package com.ads;

import android.graphics.Bitmap;

/**
 * Fast blur: three box-blur passes each way, close to a Gaussian of the given radius.
 */
public class BitmapBlur {

    /** The bitmap blurred; with reuse the source's own pixels are overwritten when it is mutable. */
    public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
        // A copy is made when reuse is off or the source is immutable, leaving the source
        // untouched. A radius below 1 returns that bitmap unblurred.
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, 1, w);
            boxBlur(tmp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs lines of length len (count of them) from src into dst; step walks a line, lineStep goes to the next. */
    private static void boxBlur(int[] src, int[] dst, int len, int count, int r, int step, int lineStep) {
        // The window holds 2r+1 samples, so r=2 averages 5 pixels. clamp repeats the edge pixels
        // so that every window stays full.
        int div = 2 * r + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[base + clamp(i, len) * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel is an integer average, so fractions are cut off. The sums then
                // slide by dropping the pixel at i-r and adding the one at i+r+1, so each line
                // costs O(len) whatever the radius.
                dst[base + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                int out = src[base + clamp(i - r, len) * step];
                int in = src[base + clamp(i + r + 1, len) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }
}
