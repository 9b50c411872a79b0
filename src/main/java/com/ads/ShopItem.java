/*
 * Adds no fields to BannerItem; its only constructor passes null for both of BannerItem's
 * constructor arguments.
 */
package com.ads;

/**
 * A background pack as its page reads it from json/shop/shop_bg.json: the same fields as a
 * {@link BannerItem} read from the sticker shop list.
 */
public class ShopItem extends BannerItem {
    public ShopItem() {
        super(null, null);
    }
}
