/*
 * Base for effects that rewrite an ARGB pixel array in place.
 */
package com.ads;

/**
 * A picture effect worked out on the CPU, on ARGB pixels of a w x h picture.
 */
public abstract class Effect {
    public abstract void apply(int[] pixels, int width, int height);
}
