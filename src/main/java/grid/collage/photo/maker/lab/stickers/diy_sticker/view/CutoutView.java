/*
 * Adds no behaviour to the inherited cut-out view. It only gives the DIY screen a class of its
 * own, built from a context alone.
 */
package grid.collage.photo.maker.lab.stickers.diy_sticker.view;

import android.content.Context;

/**
 * The DIY screen's name for the cut-out view: the same view as the sticker picker's cut-out
 * (freehand outline or shape mask, result transparent outside), with its OnPointerMoveListener.
 */
public class CutoutView extends grid.collage.photo.maker.lab.newsticker.cutout.view.CutoutView {

    public CutoutView(Context context) {
        super(context);
    }
}
