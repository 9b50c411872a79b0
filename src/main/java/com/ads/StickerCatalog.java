/*
 * Both pack lists follow the enums' declaration order. Index i of getBannerIds is therefore the
 * tab picture of pack i in getStickerPacks, and the indices in the stored order refer to that
 * order.
 */
package com.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sticker packs the pickers offer: the multi-pick picker's packs ({@link StickerPack}) and the
 * brush-sticker packs ({@link BrushStickerPack}), with the tab pictures and the order the user keeps
 * in the preferences PREFS_NAME ("order": comma-separated indices into the packs).
 */
public class StickerCatalog {
    public static final String PREFS_NAME = "sticker_packs";

    public static List<StickerPack> getStickerPacks(Context context) {
        // Arrays.asList over a fresh values() array gives a fixed-size list, so adding or removing
        // throws.
        return Arrays.asList(StickerPack.values());
    }

    public static List<Integer> getBannerIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        for (StickerPack pack : StickerPack.values()) {
            ids.add(pack.getBannerId());
        }
        return ids;
    }

    public static String getOrder(Context context) {
        // Returns the empty string when no order has been saved.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("order", "");
    }

    public static List<BrushStickerPack> listItems(Context context) {
        return Arrays.asList(BrushStickerPack.values());
    }
}
