/*
 * Puts a FramerAdapter in a horizontal list under a close button and hands one FrameListener to
 * both itself and the adapter. The view uses the listener only for close, while frame taps reach
 * it through the adapter. After release(), close and taps do nothing.
 */
package grid.collage.photo.maker.lab.widget.frame;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import grid.collage.photo.maker.lab.R;

/**
 * The frame bar: a close button and the list of frames.
 */
public class FrameViewNew extends LinearLayout {
    private final FramerAdapter adapter;
    private FramerAdapter.FrameListener listener;

    public FrameViewNew(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.collage_frame_viewnew, this, true);
        RecyclerView list = findViewById(R.id.frame_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FramerAdapter(context);
        list.setAdapter(adapter);
        findViewById(R.id.frame_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /** Marks the frame the canvas shows. */
    public void setClickPos(int position) {
        // setSelectedPosition rebinds every row, so only the new position carries the highlight
        // colour.
        adapter.setSelectedPosition(position);
    }

    public void setFrameListener(FramerAdapter.FrameListener listener) {
        this.listener = listener;
        // Kept in both places: the adapter needs it for taps, and this view needs it for close.
        adapter.setListener(listener);
    }

    /** Shows the lock states again (after a frame was unlocked). */
    public void refreshFrame() {
        // Rebinds every row from the adapter's current list.
        adapter.notifyDataSetChanged();
    }

    public void close() {
        if (listener != null) {
            listener.onFrameClosed();
        }
    }

    public void release() {
        // Both references are cleared, so neither path keeps calling the old listener.
        listener = null;
        adapter.setListener(null);
    }
}
