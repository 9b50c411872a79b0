/*
 * Holds a fixed list built in the constructor: a frame_none entry with resource 0, then one
 * FrameData per FRAMES drawable, keyed frame_1 to frame_4. The ad flag comes from the index, and
 * adShown comes from the FrameData.PREFS_NAME preferences. Binding paints the selected row and
 * labels each row. A tap always reports onFrameEvent and onFrameAdCheck first. An ad frame without
 * the ISBUY_AD setting then goes to onFrameItemSelected unmarked; any other frame is marked and
 * sent to onFrameSelected.
 */
package grid.collage.photo.maker.lab.widget.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.FrameData;
import com.ads.SettingsHelper;

import grid.collage.photo.maker.lab.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of the frame bar: none first, then the frame pictures; a frame locked behind an ad
 * goes to the listener's unlock path instead of onto the canvas.
 */
public class FramerAdapter extends RecyclerView.Adapter<FramerAdapter.FrameHolder> {

    public interface FrameListener {
        void onFrameSelected(int position, int key);

        void onFrameItemSelected(FrameData item);

        void onFrameClosed();

        void onFrameAdCheck(FrameData item);

        void onFrameEvent(String event);
    }

    private static final int[] FRAMES = {R.drawable.collage_frame_1, R.drawable.collage_frame_2,
            R.drawable.collage_frame_3, R.drawable.collage_frame_4};
    /** The frames from this place on are locked behind an ad. */
    private static final int FIRST_AD_FRAME = 3;

    private final Context context;
    private final List<FrameData> frames = new ArrayList<>();
    private FrameListener listener;
    /**
     * Starts at 0, the none entry, until setSelectedPosition is called.
     */
    private int selectedPosition;

    public FramerAdapter(Context context) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences(FrameData.PREFS_NAME, Context.MODE_PRIVATE);
        // Resource 0 gives the none row an empty icon, so only its label and background show.
        frames.add(new FrameData("frame_none", 0, false));
        for (int i = 0; i < FRAMES.length; i++) {
            FrameData item = new FrameData("frame_" + (i + 1), FRAMES[i], i >= FIRST_AD_FRAME);
            // A key missing from the preferences reads as true.
            item.setAdShown(prefs.getBoolean(item.getKey(), true));
            frames.add(item);
        }
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrameHolder(LayoutInflater.from(context).inflate(R.layout.collage_frame_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FrameHolder holder, int position) {
        FrameData item = frames.get(position);
        holder.icon.setImageResource(item.getFrameRes());
        // The selected row gets bars_selected, and every other row gets a fixed opaque dark grey.
        holder.icon.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.bars_selected) : 0xff444444);
        if (position == 0) {
            holder.name.setText(R.string.bars_frame_none);
        } else {
            // Every branch sets the text, so a recycled holder never keeps an old label.
            holder.name.setText(item.isAdFrame() ? "AD" : "");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION arrives while the row is being removed or the data is changing; such
                // taps are dropped, as are taps with no listener.
                int pos = holder.getAdapterPosition();
                if (listener == null || pos == RecyclerView.NO_POSITION) {
                    return;
                }
                FrameData frame = frames.get(pos);
                // Both calls run for every tap, locked or not, before the branch.
                listener.onFrameEvent(frame.getKey());
                listener.onFrameAdCheck(frame);
                // ISBUY_AD is read on each tap, so a change to it applies without rebuilding the
                // adapter.
                if (frame.isAdFrame() && !SettingsHelper.getBoolean(context, SettingsHelper.SettingKeys.ISBUY_AD, false)) {
                    // The highlight stays on the previously selected frame.
                    listener.onFrameItemSelected(frame);
                } else {
                    setSelectedPosition(pos);
                    // The frame's drawable id, or 0 for none, is passed as the key argument.
                    listener.onFrameSelected(pos, frame.getFrameRes());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        FrameHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.frame_icon);
            name = itemView.findViewById(R.id.frame_name);
        }
    }
}
