/*
 * A synchronized lazy singleton whose constructor builds every list up front: the COLOR list, then
 * one pattern list for each other ShopType. The COLOR list holds the picker at position 0 and then
 * one item per COLORS entry, so 13 items with the 12 colours here. Lookups go by ShopType and
 * position.
 */
package com.ads;

import android.content.Context;
import android.graphics.Color;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The background bar's items by kind: for COLOR the colour-picker entry then plain colours (the
 * icon name is the colour), for a pattern pack the tiles under assets/background/<pack>/.
 */
public class BgDataManager {
    static final String[] COLORS = {"#ffffff", "#000000", "#f44336", "#ff9800", "#ffeb3b", "#4caf50",
            "#2196f3", "#9c27b0", "#f8bbd0", "#b3e5fc", "#fff9c4", "#c8e6c9"};
    /** The name of the COLOR entry that opens the colour picker. */
    public static final String PICKER = "color_picker";
    private static BgDataManager instance;
    private final Map<ShopType, List<BackgroundRes>> items = new EnumMap<>(ShopType.class);

    private BgDataManager(Context context) {
        List<BackgroundRes> colors = new ArrayList<>();
        // The picker is built like a colour item and then renamed. It keeps that colour as its
        // icon name and colour value, while its name becomes PICKER.
        BackgroundRes picker = colorItem(context, "#ffffff");
        picker.setName(PICKER);
        colors.add(picker);
        for (String color : COLORS) {
            colors.add(colorItem(context, color));
        }
        items.put(ShopType.COLOR, colors);
        for (ShopType type : ShopType.values()) {
            if (type != ShopType.COLOR) {
                items.put(type, patterns(context, type));
            }
        }
    }

    public static synchronized BgDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new BgDataManager(context.getApplicationContext());
        }
        return instance;
    }

    private static BackgroundRes colorItem(Context context, String color) {
        BackgroundRes res = new BackgroundRes();
        res.setContext(context);
        res.setName(color);
        // The icon file name holds the colour string itself, and no icon type is set.
        res.setIconFileName(color);
        res.setColor(Color.parseColor(color));
        return res;
    }

    private static List<BackgroundRes> patterns(Context context, ShopType type) {
        List<BackgroundRes> list = new ArrayList<>();
        // The directory is the lower-cased type name, so a ShopType named ABC reads
        // background/abc.
        String dir = "background/" + type.name().toLowerCase();
        try {
            String[] files = context.getAssets().list(dir);
            if (files != null) {
                // Sorting fixes the order of the tiles, because AssetManager.list promises none,
                // so positions stay the same between runs.
                java.util.Arrays.sort(files);
                for (String file : files) {
                    BackgroundRes res = new BackgroundRes();
                    res.setContext(context);
                    // Names combine pack and file, for example abc_01.png, so tiles of different
                    // packs never share a name.
                    res.setName(type.name().toLowerCase() + "_" + file);
                    res.setIconFileName(dir + "/" + file);
                    res.setIconType(BaseView.SourceType.ASSERT);
                    res.setImageFileName(dir + "/" + file);
                    res.setImageType(BaseView.SourceType.ASSERT);
                    res.setScaleType(ImageItem.ScaleType.TITLE);
                    list.add(res);
                }
            }
        } catch (IOException e) {
            // A listing failure leaves that pack empty rather than failing construction, and
            // getCount then reports 0 for it.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Every ShopType has a list after construction, so get(type) is never null. A position out of
     * range throws IndexOutOfBoundsException.
     */
    public BaseView getItem(int position, ShopType type) {
        return items.get(type).get(position);
    }

    public int getCount(ShopType type) {
        return items.get(type).size();
    }
}
