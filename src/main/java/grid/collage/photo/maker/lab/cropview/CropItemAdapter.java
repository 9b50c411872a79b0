/*
 * Lists crop ratios from CropSizeManager's non-one-picture list. Row 0 is labelled as free crop,
 * rows 1 to 6 get a fixed icon and ratio text, and rows past 6 only get their label from the item.
 * selectedIndex starts at 0, so the free row is highlighted at first. A tap moves the highlight
 * and then tells the listener, passing the label view (whose tag holds the tapped CropSizeItem)
 * and the position.
 */
package grid.collage.photo.maker.lab.cropview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.CropSizeItem;
import com.ads.CropSizeManager;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;

import java.util.ArrayList;

public class CropItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Defaults to 0. The selected row's label is white and every other label is grey.
     */
    private int selectedIndex;
    private ArrayList<CropSizeItem> items;
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CropItemAdapter(Context context) {
        this.context = context;
        items = CropSizeManager.getInstance(context).getCropItems(false);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.collage_layout_crop_newitem, null, true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vh = (ViewHolder) holder;
        CropSizeItem item = items.get(position);

        // Row 0 ignores the item's own text and shows the free-crop string in both text views.
        if (position == 0) {
            vh.labelText.setText(R.string.crop_free);
            vh.ratioText.setText(R.string.crop_free);
            vh.iconView.setImageResource(R.drawable.collage_bt_crop);
        } else {
            // Icon and ratio text here depend on the row index rather than the item, so they
            // follow the order of the manager's list.
            if (position == 1) {
                vh.iconView.setImageResource(R.drawable.cropnew2_selected);
                vh.ratioText.setText("1:1");
            } else if (position == 2) {
                vh.iconView.setImageResource(R.drawable.cropnew23_selected);
                vh.ratioText.setText("2:3");
            } else if (position == 3) {
                vh.iconView.setImageResource(R.drawable.cropnew4_selected);
                vh.ratioText.setText("3:4");
            } else if (position == 4) {
                vh.iconView.setImageResource(R.drawable.cropnew3_selected);
                vh.ratioText.setText("4:3");
            } else if (position == 5) {
                vh.iconView.setImageResource(R.drawable.cropnew45_selected);
                vh.ratioText.setText("4:5");
            } else if (position == 6) {
                vh.iconView.setImageResource(R.drawable.cropnew5_selected);
                vh.ratioText.setText("16:9");
            }
            vh.labelText.setText(item.getShowText());
        }
        vh.labelText.setTypeface(BaseApplication.defaultTypeface);
        if (this.selectedIndex == position) {
            vh.labelText.setTextColor(Color.WHITE);
        } else {
            vh.labelText.setTextColor(Color.parseColor("#7F7D7D"));
        }
        // The tag lets the click listener get the CropSizeItem back from the view it receives.
        vh.labelText.setTag(item);
        // The handler is set on every bind and reads the listener at click time, so a listener set
        // after binding still receives taps.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated first, so rows redraw even when no listener is set.
                setSelectedIndex(position);
                if (CropItemAdapter.this.listener != null) {
                    CropItemAdapter.this.listener.onItemClick(vh.labelText, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Refreshes the previous and new rows. Selecting the current index again refreshes that row
     * twice.
     */
    public void setSelectedIndex(int selectedIndex) {
        int lastIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(lastIndex);
        notifyItemChanged(this.selectedIndex);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView labelText;
        private TextView ratioText;
        private ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            ratioText = itemView.findViewById(R.id.crop_item2);
            labelText = itemView.findViewById(R.id.crop_item);
            labelText.setTypeface(BaseApplication.defaultTypeface);
            iconView = itemView.findViewById(R.id.iv_image);
        }
    }
}
