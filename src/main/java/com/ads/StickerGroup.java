/*
 * Holds plain fields with getters and setters, read by Gson and passed as Serializable. A store
 * group's four address fields hold the paths from groups.json until StickerGroupLoader resolves
 * them. The name is also the folder the group is installed under and the name of its cached zip.
 */
package com.ads;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group. The store lists sticker groups by it, and the collage editor takes its
 * templates as groups whose layout type LayoutBuilder turns into cells. A store group, read from
 * the resource server's groups.json, has its number of stickers and the addresses of its banner,
 * its list picture, its thumbnails (thumbs + "1.png", "2.png", ...) and its pack (a zip of the
 * stickers).
 */
public class StickerGroup implements Serializable {
    private String name;
    private String layoutType;
    private int count;
    private String banner;
    private String image;
    private String thumbs;
    private String pack;
    /** The stickers of an installed group, as the sticker bar lists them; not sent with the group. */
    private transient List<StickerResource> stickers = new ArrayList<>();

    /**
     * Gson builds groups through this constructor, so stickers starts as an empty list. Java
     * deserialization skips field initializers, so a deserialized group has null stickers until
     * setStickers is called.
     */
    public StickerGroup() {
    }

    /**
     * Used for layout templates: only the name and layout type are set, count stays 0 and the
     * addresses stay null.
     */
    public StickerGroup(String name, String layoutType) {
        this.name = name;
        this.layoutType = layoutType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public List<StickerResource> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerResource> stickers) {
        this.stickers = stickers;
    }
}
