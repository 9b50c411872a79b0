package com.ads;

/**
 * The corner rounding under the name the sticker-pack page uses.
 */
public class RoundCornerTransform extends CornerTransform {
    public RoundCornerTransform(int radius) {
        super(radius);
    }
}
