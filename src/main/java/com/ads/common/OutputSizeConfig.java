/*
 * Holds only constants and mutable statics. The middle and large choices have the fixed sizes 1080
 * and 2048, while auto gets its pixels from outSizeInt.
 */
package com.ads.common;

/**
 * The output-size choices (auto, middle, large) and the default the application stores at first
 * start: the auto choice at 1.5 times the screen width, which BaseApplication works out into
 * outSizeInt. The settings keep the chosen name under OUTSIZE and its pixels under OUTSIZE_INT.
 */
public class OutputSizeConfig {
    public static final String autoSize = "auto";
    public static final String middleSize = "middle";
    public static final String largeSize = "large";

    public static final int middleSizeValue = 1080;
    public static final int largeSizeValue = 2048;

    /** The default choice and its size in pixels. */
    public static String outSize = autoSize;
    /**
     * Stays 0 until the application fills it in.
     */
    public static int outSizeInt;

    /** Which choice is in force, one of the three below. */
    public static final int autoOutput = 0;
    public static final int middleOutput = 1;
    public static final int largeOutput = 2;
    /**
     * The index form of the choice, kept separately from the outSize name. Nothing here keeps the
     * two in step.
     */
    public static int currentOutput = autoOutput;
}
