/*
 * Subclasses override only the callbacks they need; all four do nothing by default.
 */
package grid.collage.photo.maker.lab.stickers.diy_sticker.res;

import android.support.v7.widget.RecyclerView;

/**
 * Tells a list's vertical scrolling apart: up, down, reaching the top or bottom edge, and
 * coming to rest. A layout pass that moves nothing (dy 0) is no scroll.
 */
public abstract class OnVerticalScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy == 0) {
            return;
        }
        // The edge test runs first, so a scroll that reaches the top or bottom reports
        // onScrolledToEdge instead of up or down. A list too short to scroll fails both checks, so
        // it always counts as being at an edge.
        if (!recyclerView.canScrollVertically(-1) || !recyclerView.canScrollVertically(1)) {
            onScrolledToEdge();
        } else if (dy < 0) {
            onScrolledUp();
        } else if (dy > 0) {
            onScrolledDown();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollStopped();
        }
    }

    public void onScrolledUp() {
    }

    public void onScrolledDown() {
    }

    public void onScrollStopped() {
    }

    public void onScrolledToEdge() {
    }
}
