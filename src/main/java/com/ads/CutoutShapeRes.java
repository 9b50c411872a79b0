package com.ads;

/**
 * A cut-out shape offered by the cut-out screen: its mask picture (opaque inside the shape,
 * transparent outside), which is also its icon.
 */
public class CutoutShapeRes extends ImageItem {
}
