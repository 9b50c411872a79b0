/*
 * Callback that receives the crop choice, as a CropSizeItem, that the user selected.
 */
package com.ads;

public interface CropItemSelectListener {
    void onCropItemSelected(CropSizeItem item);
}
