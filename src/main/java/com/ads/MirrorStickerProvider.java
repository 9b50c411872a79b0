/*
 * Builds an in-memory list of fourteen StickerItems from asset images and serves them through
 * ItemProvider by index or by name. The constructor stores the context and then fills the list.
 * Each sticker's offsetY equals its position in the list, and its label M-1 to M-14 is shown.
 * checkName always returns false.
 */
package com.ads;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class MirrorStickerProvider implements ItemProvider {
    /**
     * Insertion order set by loadStickers is the order that index lookups and getCount follow.
     */
    List<StickerItem> stickers = new ArrayList();
    Context context;

    @Override
    public BaseView getItem(int index) {
        return getSticker(index);
    }

    /**
     * The context must be set before loadStickers runs, because createSticker copies it into each
     * item.
     */
    public MirrorStickerProvider(Context context) {
        this.context = context;
        loadStickers(3,10,2);
    }

    /**
     * One path serves as both icon and image, both read as ASSERT sources, and text display is
     * switched on with the given label.
     */
    protected StickerItem createSticker(
            String name,
            ImageItem.ScaleType scale,
            String image,
            List<Rect> maskShape,
            int offsetX,
            int offsetY,
            int textSize,
            String showText
    )
    {
        StickerItem item = new StickerItem();
        item.setName(name);
        item.setIconFileName(image);
        item.setIconType(BaseView.SourceType.ASSERT);
        item.setOffsetX(offsetX);
        item.setOffsetY(offsetY);
        item.setTextSize(textSize);
        item.setImageFileName(image);
        item.setImageType(BaseView.SourceType.ASSERT);
        item.setScaleType(scale);
        item.setContext(context);
        item.setIsShowText(true);
        item.setShowText(showText);
        return item;
    }


    @Override
    public int getCount() {
        return stickers.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to getCount() - 1.
     */
    public StickerItem  getSticker(int index) {
        return stickers.get(index);
    }

    @Override
    public BaseView getItem(String name) {
        // Linear scan that returns the first item whose name equals the argument, or null if none
        // does. A null name throws from compareTo.
        for(int i=0;i<stickers.size();i++)
        {
            StickerItem  item = stickers.get(i);

            if(item.getName().compareTo(name)==0)
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Clearing first makes repeated calls replace the list rather than append to it. For example,
     * g4_1 lands at index 3 with offsetY 3 and label M-4.
     */
    public void loadStickers(int textSize,int offsetX,int sorder)
    {
        stickers.clear();
        List<Rect> maskRegions = new ArrayList<>();

        stickers.add(createSticker("g2_2", ImageItem.ScaleType.TITLE, "newmirror/m/M1.png", null, offsetX, 0, textSize,"M-1"));
        stickers.add(createSticker("g2_2_2", ImageItem.ScaleType.TITLE, "newmirror/m/M2.png", null, offsetX, 1, textSize,"M-2"));
        stickers.add(createSticker("g2_3", ImageItem.ScaleType.TITLE, "newmirror/m/M3.png", null, offsetX, 2, textSize,"M-3"));
        stickers.add(createSticker("g4_1", ImageItem.ScaleType.TITLE, "newmirror/m/M4.png", null, offsetX, 3, textSize,"M-4"));
        stickers.add(createSticker("g4_2", ImageItem.ScaleType.TITLE, "newmirror/m/M5.png", null, offsetX, 4, textSize,"M-5"));
        stickers.add(createSticker("g4_3", ImageItem.ScaleType.TITLE, "newmirror/m/M6.png", null, offsetX, 5, textSize,"M-6"));
        stickers.add(createSticker("g4_4", ImageItem.ScaleType.TITLE, "newmirror/m/M7.png", null, offsetX, 6, textSize,"M-7"));
        stickers.add(createSticker("g4_5", ImageItem.ScaleType.TITLE, "newmirror/m/M8.png", null, offsetX, 7, textSize,"M-8"));
        stickers.add(createSticker("g4_6", ImageItem.ScaleType.TITLE, "newmirror/m/M9.png", null, offsetX, 8, textSize,"M-9"));
        stickers.add(createSticker("g2_1", ImageItem.ScaleType.TITLE, "newmirror/m/M10.png", null, offsetX, 9, textSize,"M-10"));
        stickers.add(createSticker("g2_1_2", ImageItem.ScaleType.TITLE, "newmirror/m/M11.png", null, offsetX, 10, textSize,"M-11"));
        stickers.add(createSticker("g2_3_2", ImageItem.ScaleType.TITLE, "newmirror/m/M12.png", null, offsetX, 11, textSize,"M-12"));
        stickers.add(createSticker("g6_1_1", ImageItem.ScaleType.TITLE, "newmirror/m/M13.png", null, offsetX, 12, textSize,"M-13"));
        stickers.add(createSticker("g6_1_2", ImageItem.ScaleType.TITLE, "newmirror/m/M14.png", null, offsetX, 13, textSize,"M-14"));
    }

    @Override
    public boolean checkName(String name)
    {
        // Returns false for every name, including names that are loaded.
        return false;
    }

}
