package com.common.util;

import com.ads.StickerItem2;

/**
 * Finds the brush-sticker pack a sticker picture belongs to, by the picture's path.
 */
public class StickerLookup {

    /** The pack whose assets folder holds the picture; null for none. */
    public static StickerItem2 findSticker(String name) {
        for (StickerItem2 item : StickerItem2.values()) {
            if (name != null && item.getFolder() != null && name.startsWith(item.getFolder() + "/")) {
                return item;
            }
        }
        return null;
    }
}
