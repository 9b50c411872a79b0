/*
 * Passes construction straight to LinearLayoutManager and overrides only onLayoutChildren,
 * wrapping it in a try.
 */
package grid.collage.photo.maker.lab.widget.newbgview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives an adapter whose notify calls disagree with its list (the
 * "Inconsistency detected" IndexOutOfBoundsException): that layout pass is dropped, the next one
 * reads the list again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
