/*
 * Extends the shared cut-out area and keeps its own copy of the picture. A freehand outline can
 * then be wiped by loading that same picture again. Shapes are looked up by number in
 * StickerRepository and handed to the inherited shape cutter.
 */
package grid.collage.photo.maker.lab.stickers.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.ads.StickerRepository;

import grid.collage.photo.maker.lab.newsticker.cutout.widget.CutoutLayout;

/**
 * The DIY cut-out screen's work area: the sticker picker's cut-out area, with the shapes taken
 * by their number in StickerRepository's shape list, and the freehand outline cleared or checked
 * for emptiness.
 */
public class NewCutoutLayout extends CutoutLayout {
    /**
     * Stays null until setEditBitmap is called. It is what clear() hands back to the superclass.
     */
    private Bitmap editBitmap;

    public NewCutoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEditBitmap(Bitmap bitmap) {
        editBitmap = bitmap;
        super.setEditBitmap(bitmap);
    }

    /** True when there is nothing to cut: no picture, or a freehand outline of under three points. */
    public boolean isEmpty() {
        return !canCutout();
    }

    /** Wipes the freehand outline drawn so far. */
    public void clear() {
        // Goes straight to the superclass, so the stored picture is not touched. The same picture
        // is loaded afresh, which restarts the cut-out from an empty outline.
        super.setEditBitmap(editBitmap);
    }

    /** Freehand (DIY) cutting when true, else cutting with a shape. */
    public void setIsDiy(boolean isDiy) {
        setDraw(isDiy);
    }

    /**
     * Lays shape number index of the shape list on the picture, centred. picked tells a tap on
     * the shape strip (true) from the shape mode's default (false).
     */
    public void setShape(int index, Boolean picked) {
        // The shape's picture is fetched from the repository entry at index. That same index is
        // passed on to the superclass alongside it.
        setShape(StickerRepository.getInstance(getContext()).getSticker(index).getLocalImageBitmap(), index);
    }
}
