/*
 * Two public static fields that pass data between screens. They start null and keep their values
 * until they are overwritten.
 */
package com.ads;

import java.util.List;
import java.util.Map;

/**
 * The DIY stickers handed from the cut-out screen to its caller: their names in order, and each
 * sticker under its name.
 */
public class DiyStickerData {
    public static List<String> paths;
    public static Map<String, DiyStickerItem> stickers;
}
