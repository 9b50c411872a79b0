/*
 * Binds AdjustItem entries to list cells that show an icon and a label, and reports taps to an
 * ItemClickListener. The item list is kept by reference and exposed through getItems, so
 * Adjustview reads the same entries. That includes the last three, which this adapter never shows
 * as cells. Each bind picks the selected or normal icon from the item's active flag.
 */
package grid.collage.photo.maker.lab.adjustmodle.adjust;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.AdjustItem;
import com.ads.common.ApplyTo;

import grid.collage.photo.maker.lab.R;

import java.util.List;

/**
 * 调节界面的适配器
 */
public class MyadjustAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AdjustItem> items;
    private ItemClickListener itemClickListener;

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyadjustAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private String getStringRes(int resid) {
        return context.getResources().getString(resid);
    }

    public void setItems(List<AdjustItem> items) {
        // No copy is made, so later changes the caller makes to the list appear after the next
        // notify, such as refreshAdapter in Adjustview.
        this.items = items;
        notifyDataSetChanged();
    }

    public AdjustViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.collage_item_newadjust, null);
        return new AdjustViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only holder factory here.
        final AdjustViewHolder viewHolder = (AdjustViewHolder) holder;
        final AdjustItem item = items.get(position);
        // Only the icon depends on the active flag; the label colour is the same in both branches.
        if (item.isActive()) {
            viewHolder.iconView.setBackgroundResource(item.getSelectedIcon());
            viewHolder.labelView.setTextColor(Color.parseColor("#7F7D7D"));
        } else {
            viewHolder.iconView.setBackgroundResource(item.getIcon());
            viewHolder.labelView.setTextColor(Color.parseColor("#7F7D7D"));
        }
        viewHolder.labelView.setText(item.getLabel());
        // A listener set after a cell was bound reaches that cell only when it is bound again.
        if (itemClickListener != null) {
            //实现onitemclick事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the reported position stays
                    // current if items move after binding.
                    itemClickListener.onItemClick(viewHolder.getAdapterPosition(), item);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // The last three entries are left out of the list; e.g. 11 items give 8 cells at positions
        // 0 to 7. A null list gives no cells.
        return items.size() - 3;
    }

    public List<AdjustItem> getItems() {
        return items;
    }

    public interface ItemClickListener {
        void onItemClick(int pos, AdjustItem item);
    }

    class AdjustViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView labelView;
        ImageView spareImage;

        public AdjustViewHolder(View itemView) {
            super(itemView);
            iconView = itemView
                    .findViewById(R.id.adjustsrc);
            labelView = itemView
                    .findViewById(R.id.adjusttv);
            labelView.setTypeface(ApplyTo.typeface);
        }
    }
}
