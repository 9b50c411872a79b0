/*
 * Holds a source bitmap and one effect. render copies the source pixels, runs the effect over the
 * copy and returns the result as a new ARGB_8888 bitmap, leaving the source unchanged.
 */
package com.ads;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Renders an effect (or a chain of them) over a source picture into a new bitmap.
 */
public class EffectProcessor {
    private Bitmap source;
    private Effect effect;

    public EffectProcessor(Context context) {
    }

    public void setSource(Bitmap source) {
        this.source = source;
    }

    public void applyEffect(Effect effect) {
        this.effect = effect;
    }

    public void applyChain(EffectChain chain) {
        // A chain replaces any single effect set before; only the last call of either setter
        // counts.
        this.effect = chain;
    }

    /**
     * setSource must have been called first; with no effect set, the result is a plain pixel copy.
     */
    public Bitmap render() {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        if (effect != null) {
            effect.apply(pixels, w, h);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
