package com.leochuan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for com.leochuan's AutoPlayRecyclerView (not served by Maven Central): a RecyclerView
 * whose {@link #start()} starts auto-play, moving its layout manager on by one item every three
 * seconds and back to the first after the last; a touch holds it until the finger lifts.
 */
public class AutoPlayRecyclerView extends RecyclerView {
    private static final long INTERVAL = 3000;
    private boolean playing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getLayoutManager() instanceof ScaleLayoutManager && getAdapter() != null && getAdapter().getItemCount() > 0) {
                int position = ((ScaleLayoutManager) getLayoutManager()).getCurrentPosition() + 1;
                smoothScrollToPosition(position < getAdapter().getItemCount() ? position : 0);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public AutoPlayRecyclerView(Context context) {
        super(context);
    }

    public AutoPlayRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts auto-play. */
    public void start() {
        playing = true;
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (playing) {
            removeCallbacks(next);
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                postDelayed(next, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
