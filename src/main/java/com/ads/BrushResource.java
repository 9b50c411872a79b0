/*
 * Starts as a COLOR brush with no pictures. setImageFileNames sets the pictures and clears the
 * decoded cache, and getImages decodes them lazily through BaseView's loadBitmap, so each set of
 * names is read once.
 */
package com.ads;

import android.graphics.Bitmap;

/**
 * One brush of the brush screen: a plain colour, a texture that fills the stroke, or stamps (one
 * picture or several in turn) set along the stroke. Its pictures are files whose place the
 * SourceType gives.
 */
public class BrushResource extends BaseView {

    public enum BrushType {
        COLOR,
        TEXTURE,
        STAMP
    }

    private BrushType type = BrushType.COLOR;
    private int color;
    private String[] imageFileNames = new String[0];
    private SourceType imageType = SourceType.ASSERT;
    private Bitmap[] images;

    public BrushType getType() {
        return type;
    }

    public void setType(BrushType type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setImageFileNames(SourceType imageType, String... imageFileNames) {
        this.imageType = imageType;
        this.imageFileNames = imageFileNames;
        // Clearing the cache makes the next getImages decode the new files; the old bitmaps are
        // not recycled here.
        images = null;
    }

    /** The brush's pictures, decoded once; those that cannot be read are left out. */
    public Bitmap[] getImages() {
        // The result is cached even when empty, so a failed read is not retried until the names
        // change. The cached array itself is returned, so changing it changes the brush.
        if (images == null) {
            java.util.List<Bitmap> list = new java.util.ArrayList<>();
            for (String name : imageFileNames) {
                Bitmap bitmap = loadBitmap(name, imageType);
                if (bitmap != null) {
                    list.add(bitmap);
                }
            }
            images = list.toArray(new Bitmap[0]);
        }
        return images;
    }
}
