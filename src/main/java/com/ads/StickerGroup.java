package com.ads;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group. The store lists sticker groups by it, and the collage editor takes its
 * templates as groups whose layout type LayoutBuilder turns into cells.
 */
public class StickerGroup implements Serializable {
    private String name;
    private String layoutType;
    /** The stickers of an installed group, as the sticker bar lists them; not sent with the group. */
    private transient List<StickerResource> stickers = new ArrayList<>();

    public StickerGroup() {
    }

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

    public List<StickerResource> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerResource> stickers) {
        this.stickers = stickers;
    }
}
