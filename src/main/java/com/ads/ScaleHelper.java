/*
 * Proportional scaling of one coordinate: value times target divided by source. For example, 100
 * at a source of 1080 mapped to a target of 2160 gives 200.
 */
package com.ads;

/**
 * Maps a coordinate from a view of one size onto an output of another.
 */
public class ScaleHelper {
    private static ScaleHelper instance;

    public static ScaleHelper getInstance() {
        if (instance == null) {
            instance = new ScaleHelper();
        }
        return instance;
    }

    public static float scale(float value, int target, int source) {
        // value * target is a float, so the division by source is float division too. A source of
        // 0 gives Infinity or NaN rather than throwing.
        return value * target / source;
    }
}
