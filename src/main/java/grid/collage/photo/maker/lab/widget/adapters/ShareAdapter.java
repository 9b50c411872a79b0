/*
 * Shows one ImageView per drawable id in icons and reports taps by adapter position. The item
 * count is always the array length, and each bound view gets a fresh click listener.
 */
package grid.collage.photo.maker.lab.widget.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A row of share-target icons; a tap hands the tapped icon's position to the listener.
 */
public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int[] icons;
    private final OnShareClickListener listener;

    public interface OnShareClickListener {
        void onShareClick(int position);
    }

    public ShareAdapter(int[] icons, OnShareClickListener listener) {
        this.icons = icons;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass wraps the bare ImageView, and no
        // layout is inflated.
        return new RecyclerView.ViewHolder(new ImageView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(icons[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so the
                // listener gets the row's current place even after rows have moved.
                listener.onShareClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }
}
