/*
 * ImageItem subclass carrying placement extras: x and y offsets, sort order, clip rectangles, text
 * size, a tag, and a resource path from which loadBitmap decodes an image. Defaults are offsets 0,
 * sortOrder 1, textSize 12 and clipRects null.
 */
package com.ads;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;

public class StickerItem extends ImageItem {
    private String tag;
    private String resourcePath;


    int offsetX = 0;
    int sortOrder = 1;
    int offsetY = 0;
    List<Rect> clipRects = null;
    int textSize = 12;

    public StickerItem()
    {

    }

    /**
     * Note that the parameter order puts offsetY before offsetX.
     */
    public StickerItem(int offsetY,int offsetX,int sortOrder,List<Rect> clipRects)
    {
        this.offsetY = offsetY;
        this.offsetX = offsetX;
        this.sortOrder  = sortOrder;
        this.clipRects = clipRects;
    }
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }


    public int getOffsetY() {
        return offsetY;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public List<Rect> getClipRects() {
        return clipRects;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setClipRects(List<Rect> clipRects) {
        this.clipRects = clipRects;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }


    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    /**
     * Returns null when no resource path is set; otherwise it delegates to BitmapLoader.load with
     * the inherited getResources().
     */
    public Bitmap loadBitmap()
    {
        if(resourcePath!=null)
        {
            return BitmapLoader.load(getResources(), resourcePath);
        }

        return null;
    }
}
