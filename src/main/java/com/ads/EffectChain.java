/*
 * Runs a list of effects in the order they were added. Each one rewrites the same pixel array, so
 * later effects see the output of earlier ones.
 */
package com.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Effects applied one after another, each on the result of the one before.
 */
public class EffectChain extends Effect {
    private final List<Effect> effects = new ArrayList<>();

    public void addEffect(Effect effect) {
        effects.add(effect);
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // With no effects added, the pixels stay untouched.
        for (Effect effect : effects) {
            effect.apply(pixels, width, height);
        }
    }
}
