/*
 * Serializable, so the whole item can be placed in an Intent or Bundle as one object. The
 * constructor sets only tag and asset; every other field has a getter but no setter, so here it
 * stays null or false unless filled by other means, such as a JSON reader.
 */
package com.ads;

import java.io.Serializable;
import java.util.List;

/**
 * A banner: on home and in the store a tag and its picture in the assets; on a pack page a pack
 * read from json/shop/shop_sticker.json (icon = its type's name, save = where its preview is kept,
 * online and link = where the preview is fetched from on the resource server).
 */
public class BannerItem implements Serializable {
    private String tag;
    private String asset;
    private String icon;
    private String group;
    private String number;
    private String size;
    private String name;
    /**
     * The list is returned as held, not copied, so a caller that changes it changes this item.
     */
    private List<String> list;
    /**
     * buy and ad are false unless set.
     */
    private boolean buy;
    private boolean ad;
    private String save;
    private String online;
    private String link;

    public BannerItem(String tag, String asset) {
        this.tag = tag;
        this.asset = asset;
    }

    public String getTag() {
        return tag;
    }

    public String getAsset() {
        return asset;
    }

    public String getIcon() {
        return icon;
    }

    public String getGroup() {
        return group;
    }

    public String getNumber() {
        return number;
    }

    public String getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public List<String> getList() {
        return list;
    }

    public boolean isBuy() {
        return buy;
    }

    public boolean isAd() {
        return ad;
    }

    public String getSave() {
        return save;
    }

    public String getOnline() {
        return online;
    }

    public String getLink() {
        return link;
    }
}
