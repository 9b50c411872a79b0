/*
 * All three methods default to doing nothing, so calling one that a round does not override leaves
 * out untouched.
 */
package com.ads;

/**
 * One step over a block. The cipher rounds each override one of these names; the others stay
 * empty.
 */
interface BlockTransform {
    default void processBlock(byte[] in, byte[] out) {
    }

    default void transform(byte[] in, byte[] out) {
    }

    default void apply(byte[] in, byte[] out) {
    }
}
