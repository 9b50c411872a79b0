/*
 * Every touch reaches a GestureDetector through onInterceptTouchEvent. That method always returns
 * false, so the list and its items still receive all events. The detector's callbacks find the
 * child under the touch point in the RecyclerView remembered from the latest event.
 */
package grid.collage.photo.maker.lab.stickers.diy_sticker.res;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches the taps on a list without taking them from its items: a tap or long press on an item
 * is reported with the item and its position, and every single tap also as onSingleTapUp, with
 * no item (null, -1) when it fell between or below the items.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);

        void onSingleTapUp(View itemView, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;
    /**
     * Set on every intercepted event, before the detector sees it, so the gesture callbacks find
     * it already assigned.
     */
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener clickListener) {
        listener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // getChildAdapterPosition can itself return -1 (NO_POSITION) for a child whose
                // data is changing. Listeners should check the position even when the view is not
                // null.
                int position = child == null ? -1 : recyclerView.getChildAdapterPosition(child);
                if (child != null) {
                    listener.onItemClick(child, position);
                }
                listener.onSingleTapUp(child, position);
                // Returning true only marks the tap as handled for the detector. It does not
                // consume the touch, because onInterceptTouchEvent still returns false.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        recyclerView = view;
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
