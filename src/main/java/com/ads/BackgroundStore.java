/*
 * A lazily built singleton with the blur entry at index 0 and then one colour item per COLORS
 * entry, so getCount is COLORS.length + 1, which is 7 here. Theme backgrounds are not stored here;
 * they are looked up in BgDataManager under the theme's name.
 */
package com.ads;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas backgrounds by index: first the blur of a photo, then plain colours; and the
 * backgrounds of the theme packs.
 */
public class BackgroundStore {
    private static final String[] COLORS = {"#ffffff", "#000000", "#f8bbd0", "#b3e5fc", "#fff9c4", "#c8e6c9"};
    private static BackgroundStore instance;
    private final List<BaseView> backgrounds = new ArrayList<>();
    private final Context context;

    private BackgroundStore(Context context) {
        this.context = context;
        // The blur entry gets no colour and no icon file; BackgroundRes knows it by name alone.
        BackgroundRes blur = new BackgroundRes();
        blur.setContext(context);
        blur.setName(BackgroundRes.BLUR);
        backgrounds.add(blur);
        for (String color : COLORS) {
            BackgroundRes res = new BackgroundRes();
            res.setContext(context);
            res.setName(color);
            res.setColor(Color.parseColor(color));
            backgrounds.add(res);
        }
    }

    public static BackgroundStore from(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        if (instance == null) {
            instance = new BackgroundStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Index 1 is the first colour. An index outside 0..getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public BaseView getBackground(int index) {
        return backgrounds.get(index);
    }

    /** The background at the given place of a theme pack (the pack's list in the background bar). */
    public BaseView getThemeBackground(int index, ThemeType theme) {
        // ThemeType maps to ShopType by enum name. Each ThemeType constant therefore needs a
        // ShopType of the same name, or valueOf throws IllegalArgumentException.
        return BgDataManager.getInstance(context).getItem(index, ShopType.valueOf(theme.name()));
    }

    public int getCount() {
        return backgrounds.size();
    }
}
