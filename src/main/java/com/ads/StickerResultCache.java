package com.ads;

import java.util.List;
import java.util.Map;

/**
 * The stickers a picker hands back to the screen that opened it: their names in the order they
 * were picked, and each sticker under its name. The picker fills both and finishes; the screen
 * reads them on its return and sets both to null, so they are taken once.
 */
public class StickerResultCache {
    public static List<String> names;
    public static Map<String, StickerItem> stickers;
}
