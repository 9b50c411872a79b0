/*
 * Builds an in-memory list of twenty StickerItems in left and right pairs, each pair reading l.png
 * and r.png from one asset folder, and serves them through ItemProvider by index or name. The
 * constructor stores the context and then fills the list with text size 3 and x offset 10. Unlike
 * the mirror provider, every item here has offsetY 0 and no label is set. checkName always returns
 * false.
 */
package com.ads;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class ThreeDStickerProvider implements ItemProvider {
    /**
     * List order follows loadStickers, so even indices hold left images and odd indices hold the
     * matching _r right images.
     */
    List<StickerItem> stickers = new ArrayList();
    Context context;

    @Override
    public BaseView getItem(int index) {
        return getSticker(index);
    }

    /**
     * The context is assigned before loadStickers because createSticker copies it into each item;
     * swapping these lines would leave every item with a null context.
     */
    public ThreeDStickerProvider(Context context) {
        this.context = context;
        loadStickers(3,10,2);
    }

    /**
     * Icon and image are both read as ASSERT sources from the same path.
     */
    protected StickerItem createSticker(
            String name,
            ImageItem.ScaleType scale,
            String icon,
            String image,
            List<Rect> maskShape,
            int offsetX,
            int offsetY,
            int textSize
    )
    {
        // setIsShowText and setShowText are not called here, so these items get no label text from
        // this provider.
        StickerItem item = new StickerItem();
        item.setName(name);
        item.setIconFileName(icon);
        item.setIconType(BaseView.SourceType.ASSERT);
        item.setOffsetX(offsetX);
        item.setOffsetY(offsetY);
        item.setTextSize(textSize);
        // the icon file is also used as the image
        item.setImageFileName(icon);
        item.setImageType(BaseView.SourceType.ASSERT);
        item.setScaleType(scale);
        item.setContext(context);
        return item;
    }


    @Override
    public int getCount() {
        return stickers.size();
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getCount() - 1.
     */
    public StickerItem  getSticker(int index) {
        return stickers.get(index);
    }

    /**
     * Linear scan that returns the first exact match, e.g. 3d_shield_r at index 3, or null when
     * none matches. A null argument throws from compareTo.
     */
    @Override
    public BaseView getItem(String name) {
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
     * Clearing first makes each call replace the twenty entries rather than append. Pairs run from
     * heart2 at indices 0 and 1 to circle at 18 and 19.
     */
    public void loadStickers(int textSize,int offsetX,int sorder)
    {
        stickers.clear();

        List<Rect> maskRegions = new ArrayList<>();
        stickers.add(createSticker("3d_heart2", ImageItem.ScaleType.TITLE, "newmirror/s/heart2/l.png","shape/heart2/l.png", null, offsetX, 0, textSize));
        stickers.add(createSticker("3d_heart2_r", ImageItem.ScaleType.TITLE, "newmirror/s/heart2/r.png","newmirror/s/heart2/r.png", null, offsetX, 0, textSize));
        stickers.add(createSticker("3d_shield", ImageItem.ScaleType.TITLE, "newmirror/s/shield/l.png","newmirror/s/shield/l.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_shield_r", ImageItem.ScaleType.TITLE, "newmirror/s/shield/r.png","newmirror/s/shield/r.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_double_heart", ImageItem.ScaleType.TITLE, "newmirror/s/double_heart/l.png","newmirror/s/double_heart/l.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_double_heart_r", ImageItem.ScaleType.TITLE, "newmirror/s/double_heart/r.png","newmirror/s/double_heart/r.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_yezi", ImageItem.ScaleType.TITLE, "newmirror/s/leaf/l.png","newmirror/s/leaf/l.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_yezi_r", ImageItem.ScaleType.TITLE, "newmirror/s/leaf/r.png","newmirror/s/leaf/r.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_fly", ImageItem.ScaleType.TITLE, "newmirror/s/fly/l.png","newmirror/s/fly/l.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_fly_r", ImageItem.ScaleType.TITLE, "newmirror/s/fly/r.png","newmirror/s/fly/r.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_window", ImageItem.ScaleType.TITLE, "newmirror/s/window/l.png","newmirror/s/window/l.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_window_r", ImageItem.ScaleType.TITLE, "newmirror/s/window/r.png","newmirror/s/window/r.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_apple", ImageItem.ScaleType.TITLE, "newmirror/s/apple/l.png","newmirror/s/apple/l.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_apple_r", ImageItem.ScaleType.TITLE, "newmirror/s/apple/r.png","newmirror/s/apple/r.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_pages", ImageItem.ScaleType.TITLE, "newmirror/s/pages/l.png","newmirror/s/pages/l.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_pages_r", ImageItem.ScaleType.TITLE, "newmirror/s/pages/r.png","newmirror/s/pages/r.png", null,offsetX, 0, textSize));
        // getItem matches names exactly, so callers must use these strings as written, e.g.
        // 3d_dobule_circle_r.
        stickers.add(createSticker("3d_dobule_circle", ImageItem.ScaleType.TITLE, "newmirror/s/double_circle/l.png","newmirror/s/double_circle/l.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_dobule_circle_r", ImageItem.ScaleType.TITLE, "newmirror/s/double_circle/r.png","newmirror/s/double_circle/r.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_circle", ImageItem.ScaleType.TITLE, "newmirror/s/circle/l.png","newmirror/s/circle/l.png", null,offsetX, 0, textSize));
        stickers.add(createSticker("3d_circle_r", ImageItem.ScaleType.TITLE, "newmirror/s/circle/r.png","newmirror/s/circle/r.png", null,offsetX, 0, textSize));

    }

    @Override
    public boolean checkName(String name)
    {
        // Returns false for every name, including names that are loaded.
        return false;
    }

}
