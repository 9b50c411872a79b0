/*
 * Subclasses fill items in their constructors, usually through addBrush. Lookups then go by index
 * or by a linear search on the name.
 */
package com.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The list behind each brush provider: its items by position or by name.
 */
public abstract class BrushProviderBase implements ItemProvider {
    protected final List<BaseView> items = new ArrayList<>();

    @Override
    public BaseView getItem(int index) {
        // An index outside 0..getCount()-1 throws IndexOutOfBoundsException.
        return items.get(index);
    }

    @Override
    public BaseView getItem(String name) {
        for (BaseView item : items) {
            // The comparison starts from the given name, so a null name throws
            // NullPointerException. With duplicate names, the first match wins.
            if (name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean checkName(String name) {
        return getItem(name) != null;
    }

    /** A brush whose icon is its first picture, both read from the app's assets. */
    protected BrushResource addBrush(android.content.Context context, String name, BrushResource.BrushType type,
                                     String... assets) {
        // assets needs at least one path, because the first becomes the icon; an empty call throws
        // ArrayIndexOutOfBoundsException. The varargs array itself is kept as the image list.
        BrushResource brush = new BrushResource();
        brush.setContext(context);
        brush.setName(name);
        brush.setType(type);
        brush.setIconFileName(assets[0]);
        brush.setIconType(BaseView.SourceType.ASSERT);
        brush.setImageFileNames(BaseView.SourceType.ASSERT, assets);
        items.add(brush);
        return brush;
    }
}
