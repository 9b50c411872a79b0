/*
 * A read-only view of a crop choice. CropSizeItem implements it, since CropSettingListener passes
 * items straight through.
 */
package com.app.common;

/**
 * A crop choice as the one-picture crop screen reads it: width and height of the frame ratio
 * (0 for free), its type (-1 ratio, 1 circle, other a shape) and the shape's mask path.
 */
public interface CropSetting {
    int getWidth();

    int getHeight();

    int getType();

    String getPathName();
}
