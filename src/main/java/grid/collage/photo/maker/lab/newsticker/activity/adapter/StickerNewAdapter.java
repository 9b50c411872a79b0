/*
 * Renders a row of tab icons from drawable resource ids and marks one selected position with a
 * background color. setSelectedPosition rebinds only the old and the new tab. A tap reports the
 * holder's current adapter position to the listener, which decides whether to select it.
 */
package grid.collage.photo.maker.lab.newsticker.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import grid.collage.photo.maker.lab.R;

/**
 * The tab strip of the sticker pickers: one pack picture per tab, the selected one marked. A tap
 * tells the listener the tab's position.
 */
public class StickerNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A tab tap. */
    public interface AdapterItemListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<Integer> ids;
    /**
     * Starts at 0, so the first tab is marked before any call to setSelectedPosition.
     */
    private int selectedPosition;
    private AdapterItemListener listener;

    public StickerNewAdapter(Context context, List<Integer> ids) {
        this.context = context;
        this.ids = ids;
    }

    public void setOnItemListener(AdapterItemListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both rows are rebound so the old one loses its mark; when old equals position, the same
        // row is simply refreshed twice.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_new_tab, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView.findViewById(R.id.tab_icon)).setImageResource(ids.get(position));
        // The background is set on every bind because a recycled view keeps whatever it had last.
        holder.itemView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#664285f4") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind. It is negative
                // while the row is being removed or the data awaits layout, and the tap is then
                // dropped.
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }
}
