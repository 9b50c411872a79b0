/*
 * Each constant carries its own lock state. COLOR, DESSERT and SCRUB use the empty constructor, so
 * they have no name, key or price and start offline and unlocked. Enum constants exist once per
 * process, so setOnline and setBuy change the state every screen sees.
 */
package com.ads;

/**
 * The kinds of background the background bar lists: plain colours and the pattern packs. A pack
 * is online until it has been downloaded, and bought until its lock is lifted. The packs a
 * background pack page offers are downloaded by name (ResourceDownloader.downloadByName); a paid
 * one opens with its purchase key (PurchaseStore), an ad-locked one after a rewarded ad.
 */
public enum ShopType {
    COLOR,
    DESSERT,
    SCRUB,
    CANDY("candy", null, null, false, false),
    FOOD("food", PurchaseStore.foodBackgroundBuy, "$0.99", true, false);

    private boolean online;
    private boolean buy;
    private String name;
    private String buyKey;
    private String price;
    private boolean isad;

    ShopType() {
    }

    ShopType(String name, String buyKey, String price, boolean buy, boolean isad) {
        this.name = name;
        this.buyKey = buyKey;
        this.price = price;
        this.buy = buy;
        this.isad = isad;
        // Every constant built with a name starts online, whatever the other arguments are.
        this.online = true;
    }

    public String getName() {
        return name;
    }

    public String getBuyKey() {
        return buyKey;
    }

    public String getPrice() {
        return price;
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

    public boolean isBuy() {
        return buy;
    }

    /**
     * Nothing here saves the flag, so after a restart it is back at the constant's starting value.
     */
    public void setBuy(boolean buy) {
        this.buy = buy;
    }
}
