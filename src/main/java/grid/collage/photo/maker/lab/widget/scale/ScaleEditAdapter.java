/*
 * Renders each ScaleItem's name, in bars_selected for the selected position and white otherwise,
 * and asks the listener on each tap. Only a true answer moves the selection. The constructor's
 * selectedPosition is the editor's current mode, so modes and positions must stay the same
 * numbers.
 */
package grid.collage.photo.maker.lab.widget.scale;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.ScaleItem;

import grid.collage.photo.maker.lab.R;

import java.util.List;

/**
 * The ratios of the ratio bar; a tapped ratio goes to the listener with its place as the mode,
 * and stays marked when the listener takes it.
 */
public class ScaleEditAdapter extends RecyclerView.Adapter<ScaleEditAdapter.ScaleHolder> {

    public interface ScaleListener {
        /** Returns true when the ratio was applied. */
        boolean onScaleSelected(ScaleItem item, int mode);
    }

    private final Context context;
    private final List<ScaleItem> items;
    private int selectedPosition;
    private ScaleListener listener;

    public ScaleEditAdapter(Context context, List<ScaleItem> items, int selectedPosition) {
        this.context = context;
        // The caller's list is held by reference, so changes made to it show on the next rebind.
        this.items = items;
        // Not range-checked; a value outside 0 to size-1 leaves no row highlighted.
        this.selectedPosition = selectedPosition;
    }

    public void setListener(ScaleListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ScaleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScaleHolder(LayoutInflater.from(context).inflate(R.layout.collage_scale_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ScaleHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
        holder.name.setTextColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.bars_selected) : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // Short-circuit order matters: items.get runs only after NO_POSITION is ruled out,
                // and the listener is asked before the selection changes.
                if (listener != null && pos != RecyclerView.NO_POSITION && listener.onScaleSelected(items.get(pos), pos)) {
                    selectedPosition = pos;
                    // A full rebind, so the old row loses its colour and the new one gains it.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ScaleHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ScaleHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.scale_name);
        }
    }
}
