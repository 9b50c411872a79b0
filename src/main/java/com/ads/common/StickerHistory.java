/*
 * A lazily created, process-wide list that lives only in memory, so it is empty again after the
 * process ends.
 */
package com.ads.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers picked lately, shown by the sticker picker on a page of their own when there are
 * any.
 */
public class StickerHistory {
    private static StickerHistory instance;
    private final List<StickerInfo> history = new ArrayList<>();

    /**
     * The context is not used. The one instance lasts as long as the process does.
     */
    public static synchronized StickerHistory getInstance(Context context) {
        if (instance == null) {
            instance = new StickerHistory();
        }
        return instance;
    }

    /**
     * Returns the live list, so every caller reads and changes the same one. It is not
     * synchronized.
     */
    public List<StickerInfo> getHistory() {
        return history;
    }
}
