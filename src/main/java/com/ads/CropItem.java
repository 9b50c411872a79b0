/*
 * A plain holder of one crop option's ratio, type and mask path, filled only by the constructor.
 */
package com.ads;

/**
 * One crop choice: the frame ratio width:height (0:0 is free), the type (-1 a ratio, 1 a circle,
 * any other a shape) and, for a shape, the asset path of its mask.
 */
public class CropItem {
    private int width;
    private int height;
    private int type;
    /**
     * Null for ratios and for the circle; for other shapes an asset path such as crop/heart.txt.
     */
    private String path;

    public CropItem(int width, int height, int type, String path) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
