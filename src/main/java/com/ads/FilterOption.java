/*
 * Holds one lookup cube and a strength. apply rewrites ARGB pixels in place by a trilinear lookup
 * in the cube, then blends the result with the original colour by the strength, keeping alpha.
 */
package com.ads;

/**
 * One lookup-table layer of a filter, applied at a strength from 0 (off) to 1 (full).
 * The table is a colour cube of size n stored as n*n entries per blue slice: entry
 * (b * n + g) * n + r holds the ARGB colour that the lattice point (r, g, b) maps to.
 */
public class FilterOption {
    private final int[] table;
    private final int size;
    private float value = 1.0f;

    public FilterOption(int[] table, int size) {
        this.table = table;
        this.size = size;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    /**
     * Maps every ARGB pixel through the cube (trilinear) and mixes it with the input by the strength.
     */
    public void apply(int[] pixels) {
        // At zero or negative strength, the pixels stay untouched.
        if (value <= 0f) {
            return;
        }
        // Maps 0..255 onto lattice coordinates 0..size-1; with size 64, a red of 128 gives 31.62,
        // so r0 = 31, r1 = 32 and dr = 0.62.
        float scale = (size - 1) / 255f;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float fr = r * scale, fg = g * scale, fb = b * scale;
            int r0 = (int) fr, g0 = (int) fg, b0 = (int) fb;
            // At 255 the coordinate is exactly size - 1, so the upper neighbour is clamped to the
            // last lattice point instead of reading past the cube.
            int r1 = Math.min(r0 + 1, size - 1), g1 = Math.min(g0 + 1, size - 1), b1 = Math.min(b0 + 1, size - 1);
            float dr = fr - r0, dg = fg - g0, db = fb - b0;
            float[] out = new float[3];
            for (int ch = 0; ch < 3; ch++) {
                // Shifts of 16, 8 and 0 pick red, green and blue from each table entry.
                int shift = 16 - ch * 8;
                float c00 = lerp(at(r0, g0, b0, shift), at(r1, g0, b0, shift), dr);
                float c10 = lerp(at(r0, g1, b0, shift), at(r1, g1, b0, shift), dr);
                float c01 = lerp(at(r0, g0, b1, shift), at(r1, g0, b1, shift), dr);
                float c11 = lerp(at(r0, g1, b1, shift), at(r1, g1, b1, shift), dr);
                // Red is interpolated first, then green across the four red results, then blue.
                out[ch] = lerp(lerp(c00, c10, dg), lerp(c01, c11, dg), db);
            }
            // A strength of 1 takes the looked-up colour, and 0.5 takes the midpoint between input
            // and output.
            int nr = Math.round(lerp(r, out[0], value));
            int ng = Math.round(lerp(g, out[1], value));
            int nb = Math.round(lerp(b, out[2], value));
            // Alpha is copied from the input. clamp holds each channel in 0..255, which matters
            // when a strength above 1 extrapolates past the table colour.
            pixels[i] = (c & 0xff000000) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
        }
    }

    private int at(int r, int g, int b, int shift) {
        return (table[(b * size + g) * size + r] >> shift) & 0xff;
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
