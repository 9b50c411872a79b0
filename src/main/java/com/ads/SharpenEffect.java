/*
 * Sharpens an ARGB pixel array in place, reading each pixel's four neighbours from an untouched
 * copy and keeping each pixel's alpha as it was.
 */
package com.ads;

/**
 * Sharpens with a cross kernel: each channel becomes c * (1 + 4s) - s * (left + right + up + down),
 * s being the sharpness (0 leaves the picture as it is).
 */
public class SharpenEffect extends Effect {
    private final float sharpness;

    public SharpenEffect(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // Neighbours come from this copy, so pixels already written in this pass never feed into
        // later ones.
        int[] src = pixels.clone();
        for (int y = 0; y < height; y++) {
            // At the edges the index is held inside the picture, so a missing neighbour is the
            // pixel itself.
            int up = Math.max(y - 1, 0) * width, down = Math.min(y + 1, height - 1) * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0), right = Math.min(x + 1, width - 1);
                int c = src[y * width + x];
                int[] n = {src[y * width + left], src[y * width + right], src[up + x], src[down + x]};
                int out = c & 0xff000000;
                // Shifts 16, 8 and 0 select red, green and blue; alpha was copied into out above.
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int sum = 0;
                    for (int v : n) {
                        sum += (v >> shift) & 0xff;
                    }
                    // Example with s = 0.5, c = 100 and four neighbours of 80: 100 * 3 - 0.5 * 320
                    // = 140, and with s = 0 the value stays c.
                    float value = ((c >> shift) & 0xff) * (1 + 4 * sharpness) - sharpness * sum;
                    out |= FilterOption.clamp(Math.round(value)) << shift;
                }
                pixels[y * width + x] = out;
            }
        }
    }
}
