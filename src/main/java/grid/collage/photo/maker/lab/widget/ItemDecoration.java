/*
 * Gives every item the same space on its left, right and bottom, and adds it on top only for
 * adapter position 0, so the gaps between items match the edge gaps instead of doubling.
 */
package grid.collage.photo.maker.lab.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a one-column list of cards: the space on both sides and below each item, and
 * above the first.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, parent.getChildAdapterPosition(view) == 0 ? space : 0, space, space);
    }
}
