/*
 * A linear scan over the pack enum, in declaration order.
 */
package com.common.util;

import com.ads.BrushStickerPack;

/**
 * Finds the brush-sticker pack a sticker picture belongs to, by the picture's path.
 */
public class StickerLookup {

    /** The pack whose assets folder holds the picture; null for none. */
    public static BrushStickerPack findPack(String name) {
        for (BrushStickerPack item : BrushStickerPack.values()) {
            // Matches on the folder plus a slash, so a folder "a" does not claim "ab/x.png". The
            // first pack in enum order wins, and a null name matches none.
            if (name != null && item.getFolder() != null && name.startsWith(item.getFolder() + "/")) {
                return item;
            }
        }
        return null;
    }
}
