package com.leochuan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for com.leochuan's ScaleLayoutManager (the carousel layout manager, not served by Maven
 * Central), under the names the app calls: a horizontal pager that centres the current item and
 * shrinks the side items towards minScale as they move off centre, showing at most
 * maxVisibleItemCount items, and snapping to an item when a scroll ends. {@link Builder} builds it,
 * {@link #getCurrentPosition()} is the current position.
 */
public class ScaleLayoutManager extends RecyclerView.LayoutManager {
    private final int itemSpace;
    private final float minScale;
    private final int maxVisibleItemCount;
    private RecyclerView recyclerView;
    private int offset;
    private int itemWidth;
    private int itemHeight;
    private int interval;

    /** The builder: Builder(context, itemSpace), setMinScale, setMaxVisibleItemCount, then build(). */
    public static class Builder {
        private final int itemSpace;
        private float minScale = 0.8f;
        private int maxVisibleItemCount = 3;

        public Builder(Context context, int itemSpace) {
            this.itemSpace = itemSpace;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder setMaxVisibleItemCount(int maxVisibleItemCount) {
            this.maxVisibleItemCount = maxVisibleItemCount;
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(itemSpace, minScale, maxVisibleItemCount);
        }
    }

    ScaleLayoutManager(int itemSpace, float minScale, int maxVisibleItemCount) {
        this.itemSpace = itemSpace;
        this.minScale = minScale;
        this.maxVisibleItemCount = maxVisibleItemCount;
    }

    /** The position of the item nearest the centre. */
    public int getCurrentPosition() {
        return interval == 0 ? 0 : Math.round(offset / (float) interval);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only horizontal scrolling is offered; the library's Builder also has setOrientation for a
     * vertical layout, which this stub lacks.
     */
    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        if (interval == 0 || state.didStructureChange()) {
            View probe = recycler.getViewForPosition(0);
            addView(probe);
            measureChildWithMargins(probe, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(probe);
            itemHeight = getDecoratedMeasuredHeight(probe);
            removeAndRecycleView(probe, recycler);
            interval = itemWidth + itemSpace;
        }
        offset = Math.max(0, Math.min(offset, (getItemCount() - 1) * interval));
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || interval == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(offset + dx, (getItemCount() - 1) * interval));
        int consumed = target - offset;
        offset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        offset = position * interval;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
        view.smoothScrollBy(position * interval - offset, 0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && offset != getCurrentPosition() * interval) {
            recyclerView.smoothScrollBy(getCurrentPosition() * interval - offset, 0);
        }
    }

    private void fill(RecyclerView.Recycler recycler) {
        int half = Math.max(1, maxVisibleItemCount / 2);
        int first = Math.max(0, getCurrentPosition() - half);
        int last = Math.min(getItemCount() - 1, getCurrentPosition() + half);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getPosition(child) < first || getPosition(child) > last) {
                removeAndRecycleView(child, recycler);
            }
        }
        detachAndScrapAttachedViews(recycler);
        for (int i = first; i <= last; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int distance = i * interval - offset;
            int left = (getWidth() - itemWidth) / 2 + distance;
            int top = (getHeight() - itemHeight) / 2;
            layoutDecoratedWithMargins(view, left, top, left + itemWidth, top + itemHeight);
            float scale = 1 - (1 - minScale) * Math.min(1f, Math.abs(distance) / (float) interval);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
