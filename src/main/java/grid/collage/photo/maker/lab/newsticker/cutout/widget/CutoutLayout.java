/*
 * Wraps one CutoutView that fills the frame and passes each call straight through to it. The only
 * state of its own is the index of the shape last laid, which the screen reads back through
 * getShapeIndex. The view is created in the constructor, so every setter works as soon as the
 * layout is inflated.
 */
package grid.collage.photo.maker.lab.newsticker.cutout.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import grid.collage.photo.maker.lab.newsticker.cutout.view.CutoutView;

/**
 * The cut-out screen's work area: the CutoutView filling it, with room for the shape strip the
 * screen lays over its bottom.
 */
public class CutoutLayout extends FrameLayout {
    private final CutoutView cutoutView;
    /**
     * Stays 0 until setShape is first called.
     */
    private int shapeIndex;

    public CutoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cutoutView = new CutoutView(context);
        // MATCH_PARENT both ways makes the view cover the whole frame. Children added to this
        // FrameLayout later draw on top of it.
        addView(cutoutView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEditBitmap(Bitmap bitmap) {
        cutoutView.setEditBitmap(bitmap);
    }

    public void setDraw(boolean draw) {
        cutoutView.setDraw(draw);
    }

    /** Lays shape number index (its mask picture) on the picture. */
    public void setShape(Bitmap shape, int index) {
        // Stored before the view is told, so getShapeIndex already matches the shape being drawn.
        shapeIndex = index;
        cutoutView.setShape(shape);
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public boolean canCutout() {
        return cutoutView.canCutout();
    }

    public Bitmap getResultBitmap() {
        return cutoutView.getResultBitmap();
    }

    public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener listener) {
        cutoutView.setOnPointerMoveListener(listener);
    }

    /** Fits the picture to the area once the activity has laid it out. */
    public void setLocationParam(Activity activity) {
        cutoutView.updateMatrix();
    }
}
