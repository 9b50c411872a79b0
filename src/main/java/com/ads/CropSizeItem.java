/*
 * Adds to CropItem the display data for one cell of a crop bar and exposes the mask path through
 * the CropSetting interface.
 */
package com.ads;

import com.app.common.CropSetting;

/**
 * A crop choice as the crop bars show it: its label, cell width in dp and its icons.
 */
public class CropSizeItem extends CropItem implements CropSetting {
    /**
     * A string resource id for the label; 0 for the shape items, which have no label.
     */
    private int showText;
    private int widthDp;
    /**
     * Drawable ids for the unselected and selected cell; the shape items pass the same drawable
     * for both.
     */
    private int iconRes;
    private int selectedIconRes;

    public CropSizeItem(int width, int height, int type, String path, int showText, int widthDp,
                        int iconRes, int selectedIconRes) {
        super(width, height, type, path);
        this.showText = showText;
        this.widthDp = widthDp;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
    }

    public int getShowText() {
        return showText;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    @Override
    public String getPathName() {
        return getPath();
    }
}
