/*
 * Lists the brush-sticker packs, each with its name, assets folder, tab banner drawable, purchase
 * key, price label and paid and ad-locked flags. Every field is final except online. Online starts
 * from whether the pack has a folder, and setOnline can change it later.
 */
package com.ads;

import grid.collage.photo.maker.lab.R;

/**
 * The brush-sticker packs of the brush-sticker picker and of the pack pages (any group other
 * than "sticker"). A pack shipped in the app's assets has its folder there; the others are
 * downloaded by name and stay online until then. A paid pack opens with its purchase key
 * (PurchaseStore), an ad-locked one after a rewarded ad.
 */
public enum BrushStickerPack {
    /**
     * Arguments run name, folder, banner, purchase key, price, paid, ad-locked. TATOO ships in
     * assets, is free and needs no ad.
     */
    TATOO("tatoo", "brushsticker/tatoo", R.drawable.sticker_tab_tatoo, null, null, false, false),
    LACE("lace", null, R.drawable.sticker_tab_lace, PurchaseStore.wenshenStickerBuy, "$0.99", true, false);

    private final String name;
    private final String folder;
    private final int bannerId;
    private final String buykey;
    private final String price;
    private final boolean isbuy;
    private final boolean isad;
    /**
     * Each enum constant is a single shared instance, so a change made through setOnline is seen
     * by every caller for the rest of the process.
     */
    private boolean online;

    BrushStickerPack(String name, String folder, int bannerId, String buykey, String price, boolean isbuy, boolean isad) {
        this.name = name;
        this.folder = folder;
        this.bannerId = bannerId;
        this.buykey = buykey;
        this.price = price;
        this.isbuy = isbuy;
        this.isad = isad;
        // A null folder means the pack is not in assets, so LACE starts online and TATOO starts
        // offline.
        this.online = folder == null;
    }

    public String getName() {
        return name;
    }

    /** The pack's folder in the app's assets; null for a pack that is downloaded. */
    public String getFolder() {
        return folder;
    }

    public int getBannerId() {
        return bannerId;
    }

    public String getBuykey() {
        return buykey;
    }

    public String getPrice() {
        return price;
    }

    public boolean isIsbuy() {
        return isbuy;
    }

    public boolean isIsad() {
        return isad;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
