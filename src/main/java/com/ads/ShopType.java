package com.ads;

/**
 * The kinds of background the background bar lists: plain colours and the pattern packs. A pack
 * is online until it has been downloaded, and bought until its lock is lifted.
 */
public enum ShopType {
    COLOR,
    DESSERT,
    SCRUB;

    private boolean online;
    private boolean buy;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }
}
