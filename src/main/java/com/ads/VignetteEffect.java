/*
 * Changes an ARGB pixel array in place. The setters choose the centre, the target colour, and the
 * distance band over which the mix rises.
 */
package com.ads;

import android.graphics.PointF;

/**
 * Darkens towards the edges: at a distance d from the centre (in picture fractions) each pixel is
 * mixed with the colour (offset, 0..1 per channel) by smoothstep(strength, feather, d).
 */
public class VignetteEffect extends Effect {
    private PointF center = new PointF(0.5f, 0.5f);
    private float[] offset = {0, 0, 0};
    private float strength = 0.3f;
    private float feather = 0.75f;

    public void setCenter(PointF center) {
        this.center = center;
    }

    public void setOffset(float[] offset) {
        this.offset = offset;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setFeather(float feather) {
        this.feather = feather;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel centres are measured as fractions of the width and height, so the falloff
                // is elliptic on a picture that is not square.
                float dx = (x + 0.5f) / width - center.x, dy = (y + 0.5f) / height - center.y;
                float t = (float) Math.sqrt(dx * dx + dy * dy);
                // Maps the distance into 0..1 between strength and feather. With 0.3 and 0.75, a
                // distance of 0.3 or less gives 0, 0.525 gives 0.5, and 0.75 or more gives 1.
                t = Math.max(0f, Math.min(1f, (t - strength) / (feather - strength)));
                // The smoothstep curve eases both ends: t 0.25 gives about 0.156, and t 0.5 stays
                // at 0.5.
                float mix = t * t * (3 - 2 * t);
                int c = pixels[y * width + x];
                // Alpha is kept as it is. Only red, green and blue, at shifts 16, 8 and 0, are
                // mixed.
                int out = c & 0xff000000;
                for (int ch = 0; ch < 3; ch++) {
                    int shift = 16 - ch * 8;
                    // A linear blend: channel 200 with offset 0 and mix 0.5 gives 100.
                    float v = ((c >> shift) & 0xff) * (1 - mix) + offset[ch] * 255f * mix;
                    out |= FilterOption.clamp(Math.round(v)) << shift;
                }
                pixels[y * width + x] = out;
            }
        }
    }
}
