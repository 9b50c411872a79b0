/*
 * Both fields are static and start out null, so a reader that runs before any picker has filled
 * them sees null.
 */
package com.ads;

import java.util.List;
import java.util.Map;

/**
 * The mailbox from the sticker pickers to the editors: the names picked, in order, and each name's
 * sticker. The picker fills it before it closes; the editor reads and clears it when it resumes.
 */
public class StickerResultCache {
    public static List<String> selectedStickers;
    public static Map<String, StickerResource> selectedStickerMap;
}
