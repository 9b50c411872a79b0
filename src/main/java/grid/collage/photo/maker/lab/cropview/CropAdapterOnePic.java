/*
 * Feeds a horizontal strip of crop-size icons from the list CropSizeManager returns for the given
 * mode. Each icon is sized from the item's dp width and a fixed 60dp height. One field,
 * selectedPosition, drives how every row looks. In one-picture mode it starts at -1, the chosen
 * icon is shown opaque and the rest are dimmed; otherwise it starts at 0 and the chosen row loads
 * its selected icon. A tap reports the item to the listener first, then moves the selection and
 * redraws the old and new rows.
 */
package grid.collage.photo.maker.lab.cropview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.CropItemSelectListener;
import com.ads.CropSizeItem;
import com.ads.CropSizeManager;
import com.bumptech.glide.Glide;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;

import java.util.ArrayList;

public class CropAdapterOnePic extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Screen density from BaseApplication, used in onBindViewHolder to turn dp sizes into pixels.
     */
    float scale;
    private ArrayList<CropSizeItem> items;
    private int selectedPosition;//画框在原列表中的序号
    private boolean onePicMode;
    private CropItemSelectListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    public CropAdapterOnePic(Context context, boolean onePicMode) {
        selectedPosition = 0;
        scale = BaseApplication.density;
        this.context = context;
        this.onePicMode = onePicMode;
        if (onePicMode) {
            // -1 matches no row, so in this mode every icon starts dimmed until one is tapped.
            selectedPosition = -1;
        }
        items = CropSizeManager.getInstance(context).getCropItems(onePicMode);
    }


    @NonNull
    public ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.collage_view_cropcj, null, true);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        final CropSizeItem imageItem = items.get(position);
        ViewGroup.LayoutParams layoutParams = imageViewHolder.imageView.getLayoutParams();
        // Example: with density 2 and an item 40dp wide, the view becomes 80 by 120 pixels, and
        // Glide is asked to load the icon at exactly that size.
        layoutParams.width = (int) (scale * imageItem.getWidthDp());
        layoutParams.height = (int) (scale * 60f);
        if (onePicMode) {
            if (position == selectedPosition) {
                imageViewHolder.imageView.setAlpha(1f);
                Glide.with(context)
                        .load(imageItem.getIconRes())
                        .override(layoutParams.width,layoutParams.height).into(imageViewHolder.imageView);
            } else {
                imageViewHolder.imageView.setAlpha(0.2f);
                Glide.with(context)
                        .load(imageItem.getIconRes())
                        .override(layoutParams.width,layoutParams.height).into(imageViewHolder.imageView);
            }
        } else {
            if (position == selectedPosition) {
                Glide.with(context)
                        .load(imageItem.getSelectedIconRes())
                        .override(layoutParams.width,layoutParams.height).into(imageViewHolder.imageView);
            } else {
                Glide.with(context)
                        .load(imageItem.getIconRes())
                        .override(layoutParams.width,layoutParams.height).into(imageViewHolder.imageView);
            }
        }
        // The click handler is attached only if a listener is already set when the row is bound,
        // so rows bound before setListener ignore taps until they are rebound.
        if (this.listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CropAdapterOnePic.this.listener.onCropItemSelected(imageItem);
                    // Uses the position captured when this row was bound.
                    updateSelection(position);
                }
            });
        }
    }

    public void setListener(CropItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Changes only the field; no row is redrawn until it is rebound or notified.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private void updateSelection(int newPosition) {
        // Tapping the row that is already selected changes nothing and redraws nothing.
        if (selectedPosition != newPosition) {
            int lastPosition = selectedPosition;
            selectedPosition = newPosition;
            // Both rows are refreshed so the old one loses its highlight and the new one gains it.
            notifyItemChanged(lastPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cropiv);
        }
    }
}
