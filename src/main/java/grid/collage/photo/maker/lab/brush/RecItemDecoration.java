/*
 * Adds fixed side gaps to the cells of a horizontal RecyclerView row.
 */
package grid.collage.photo.maker.lab.brush;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps 4dp of space on either side of each cell of a row.
 */
public class RecItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // dp are converted to pixels with the screen density, so at density 2.0 the gap is 8 px;
        // top and bottom get no space.
        int space = Math.round(4 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, 0, space, 0);
    }
}
