/*
 * Both lists follow BrushStickerPack's declaration order, so the stored order's indices refer to
 * that order.
 */
package com.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the brush-sticker picker: one picture per brush-sticker pack ({@link BrushStickerPack}),
 * and the order the user keeps in the preferences StickerCatalog.PREFS_NAME ("brush_order").
 */
public class StickerIndex {

    public static List<Integer> listIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        for (BrushStickerPack item : BrushStickerPack.values()) {
            ids.add(item.getBannerId());
        }
        return ids;
    }

    public static String storedOrder(Context context) {
        // Shares the preferences file with StickerCatalog but uses its own key, and returns the
        // empty string when nothing is saved.
        return context.getSharedPreferences(StickerCatalog.PREFS_NAME, Context.MODE_PRIVATE).getString("brush_order", "");
    }
}
