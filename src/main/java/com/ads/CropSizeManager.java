/*
 * A single shared instance whose getCropItems builds a new list of new CropSizeItem objects on
 * every call. Callers may reorder or edit their own list without affecting anyone else's.
 */
package com.ads;

import android.content.Context;

import grid.collage.photo.maker.lab.R;

import java.util.ArrayList;

/**
 * The crop choices: the ratio list (free, 1:1, 2:3, 3:4, 4:3, 4:5, 16:9, in the order
 * CropItemAdapter's icons follow) and the shape list (a circle, then masks from a path or an image
 * under assets/crop).
 */
public class CropSizeManager {
    private static CropSizeManager instance;

    public static synchronized CropSizeManager getInstance(Context context) {
        if (instance == null) {
            instance = new CropSizeManager();
        }
        return instance;
    }

    /**
     * A new list each call: true gives the shape list, false the ratio list.
     */
    public ArrayList<CropSizeItem> getCropItems(boolean onePicMode) {
        ArrayList<CropSizeItem> items = new ArrayList<>();
        // Shape list: the circle is type 1 with no mask. Heart, star and diamond are type 2 with
        // assets under crop/: the first two are path files and the diamond is an image. All are
        // square except the diamond at 3:4, and all use 60 dp cells.
        if (onePicMode) {
            items.add(new CropSizeItem(1, 1, 1, null, 0, 60, R.drawable.crop_shape_circle, R.drawable.crop_shape_circle));
            items.add(new CropSizeItem(1, 1, 2, "crop/heart.txt", 0, 60, R.drawable.crop_shape_heart, R.drawable.crop_shape_heart));
            items.add(new CropSizeItem(1, 1, 2, "crop/star.txt", 0, 60, R.drawable.crop_shape_star, R.drawable.crop_shape_star));
            items.add(new CropSizeItem(3, 4, 2, "crop/diamond.png", 0, 60, R.drawable.crop_shape_diamond, R.drawable.crop_shape_diamond));
        } else {
            // Ratio list: every item is type -1 with no mask and a 50 dp cell, and carries a label
            // string and separate normal and selected icons. The 0:0 first entry means free
            // cropping.
            items.add(new CropSizeItem(0, 0, -1, null, R.string.crop_free, 50, R.drawable.collage_bt_crop, R.drawable.collage_bt_crop_selected));
            items.add(new CropSizeItem(1, 1, -1, null, R.string.crop_square, 50, R.drawable.cropnew2, R.drawable.cropnew2_selected));
            items.add(new CropSizeItem(2, 3, -1, null, R.string.crop_portrait, 50, R.drawable.cropnew23, R.drawable.cropnew23_selected));
            items.add(new CropSizeItem(3, 4, -1, null, R.string.crop_photo, 50, R.drawable.cropnew4, R.drawable.cropnew4_selected));
            items.add(new CropSizeItem(4, 3, -1, null, R.string.crop_landscape, 50, R.drawable.cropnew3, R.drawable.cropnew3_selected));
            items.add(new CropSizeItem(4, 5, -1, null, R.string.crop_post, 50, R.drawable.cropnew45, R.drawable.cropnew45_selected));
            // The ratio reads width over height, so 16:9 is a landscape frame.
            items.add(new CropSizeItem(16, 9, -1, null, R.string.crop_wide, 50, R.drawable.cropnew5, R.drawable.cropnew5_selected));
        }
        return items;
    }
}
