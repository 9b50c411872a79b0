/*
 * Shows a list of collage items by their bitmaps, followed by one extra cell that acts as an add
 * button. Each item cell has a delete button that passes its item to LongRecListener.onItemClick,
 * and the trailing cell calls onAddClick. removeAt only sends notifications, so the caller changes
 * items itself.
 */
package grid.collage.photo.maker.lab.widget.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.CollageItem;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.lib.view.image.IgnoreRecycleImageView;

import java.util.ArrayList;

public class LongRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CollageItem> items;
    private Context context;
    private LongRecListener listener;
    private int spanCount;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public LongRecAdapter(ArrayList<CollageItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    public LongRecHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, and the cell wraps its content in both directions.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.collagegallery_selectednew_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LongRecHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, int i) {
        LongRecHolder holder = (LongRecHolder) viewholder;
        // The extra last item is the add button
        if(i == items.size()){
            // The add cell hides the delete button, shows the add icon and clears the background,
            // undoing what an earlier item bind may have left on this reused holder.
            holder.deleteButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onAddClick();
                    }
                }
            });
            holder.centerImage.setImageResource(R.drawable.collage_addlongpic);
            holder.bgImage.setImageBitmap(null);
            return;
        }
        // Item cells reverse the add cell's setup: the delete button is visible, the center icon
        // is cleared and the whole-cell click is removed, since a holder can move between the two
        // roles.
        holder.deleteButton.setVisibility(View.VISIBLE);
        final CollageItem item = items.get(i);
        holder.centerImage.setImageBitmap(null);
        holder.bgImage.setImageBitmap(item.getBitmap());
        // The delete tap reports the item object captured at bind time, not a position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(item);
                }
            }
        });
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        // One more than items, for the add cell; an empty list shows only that cell.
        return items.size() + 1;
    }

    public void setListener(LongRecListener listener) {
        this.listener = listener;
    }

    class LongRecHolder extends RecyclerView.ViewHolder{
        private IgnoreRecycleImageView bgImage;
        private ImageView deleteButton;
        private ImageView centerImage;

        public LongRecHolder(@NonNull View itemView) {
            super(itemView);
            bgImage = itemView
                    .findViewById(R.id.bg_icon_image);
            deleteButton = itemView.findViewById(R.id.item_delete);
            centerImage = itemView.findViewById(R.id.centeriv);
        }
    }

    /**
     * Does not change items. The rows from position onward are rebound so their listeners capture
     * the shifted items, and count is the list size at the time of the call.
     */
    public void removeAt(int position){
        int count = items.size();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, count);
    }


    public interface LongRecListener{
        void onItemClick(CollageItem item);

        void onAddClick();
    }
}
