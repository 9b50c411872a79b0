/*
 * Each constant holds fixed data (name, asset folder, tab picture, purchase key, price and the two
 * lock flags) plus online, the only field that can change. online starts true exactly when folder
 * is null, so EMOJI, LOVE and STAR start offline and CARTOON, FLOWER and EASTER start online. Enum
 * constants are single instances, so setOnline changes the pack for every caller until the process
 * ends.
 */
package com.ads;

import grid.collage.photo.maker.lab.R;

/**
 * The sticker packs of the multi-pick sticker picker and of the sticker pack pages. A pack
 * shipped in the app's assets has its folder there; the others are downloaded by name
 * ({@link Downloader#downloadPackage}) and stay online until then. A paid pack opens with its
 * purchase key (PurchaseStore), an ad-locked one after a rewarded ad.
 */
public enum StickerPack {
    EMOJI("emoji", "stickers/emoji", R.drawable.sticker_tab_emoji, null, null, false, false),
    LOVE("love", "stickers/love", R.drawable.sticker_tab_love, null, null, false, false),
    STAR("star", "stickers/star", R.drawable.sticker_tab_star, null, null, false, false),
    CARTOON("cartoon", null, R.drawable.sticker_tab_cartoon, null, null, false, false),
    /**
     * FLOWER has a price and isbuy set; EASTER has a key but no price and is the only pack with
     * isad set.
     */
    FLOWER("flower", null, R.drawable.sticker_tab_flower, PurchaseStore.flowerStickerBuy, "$0.99", true, false),
    EASTER("easter", null, R.drawable.sticker_tab_easter, PurchaseStore.easterStickerBuy, null, false, true);

    private final String name;
    private final String folder;
    private final int bannerId;
    private final String buykey;
    private final String price;
    private final boolean isbuy;
    private final boolean isad;
    private boolean online;

    StickerPack(String name, String folder, int bannerId, String buykey, String price, boolean isbuy, boolean isad) {
        this.name = name;
        this.folder = folder;
        this.bannerId = bannerId;
        this.buykey = buykey;
        this.price = price;
        this.isbuy = isbuy;
        this.isad = isad;
        // Only the folder decides the starting state; a purchase key or the ad flag does not.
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
