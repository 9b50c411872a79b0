/*
 * Subclasses implement only onSettingChanged, and every item selection reaches it directly. The
 * item can be passed as it is because CropSizeItem is a CropSetting.
 */
package com.app.common;

import com.ads.CropItemSelectListener;
import com.ads.CropSizeItem;

/**
 * A CropItemSelectListener that hands the picked item on as a CropSetting.
 */
public abstract class CropSettingListener implements CropItemSelectListener {

    public abstract void onSettingChanged(CropSetting setting);

    @Override
    public void onCropItemSelected(CropSizeItem item) {
        onSettingChanged(item);
    }
}
