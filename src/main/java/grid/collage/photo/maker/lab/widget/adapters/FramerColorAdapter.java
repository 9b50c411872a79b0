/*
 * Shows a no-colour image at position 0, then one round colour swatch per entry of the shared
 * colors array, and marks the item at selectedPosition as chosen. A tap first gives the position
 * to the listener and then moves the selection. Each selection change keeps the position it
 * replaced, so restorePreviousSelection can swap back while the default colour is selected. Only
 * the two rows whose state changed are rebound.
 */
package grid.collage.photo.maker.lab.widget.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ads.LogUtils;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.brush.MyRoundView;
import grid.collage.photo.maker.lab.newsticker.view.XCRoundRectImageView;

/**
 * 背景颜色适配器
 */
public class FramerColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts at 0, the no-colour item, until the first selection change.
     */
    int previousPosition;
    private ColorSelectListener listener;

    // 默认索引
    public static final int DEFAULT_INDEX = 1;

    /**
     * The first colour starts selected.
     */
    private int selectedPosition = DEFAULT_INDEX;

    private Context context;

    /**
     * The context is used only to inflate the row layout.
     */
    public FramerColorAdapter(Context context) {
        this.context = context;
    }


    /**
     * Static and shared by every adapter instance. Position p shows colors[p - 1]: position 1
     * shows colors[0], and position 20 shows colors[19].
     */
    public static int[] colors = new int[]{
            -1, -16777216, -138382, -73243, -480611, -2971945,
            -8278550, -8657922, -5058364, -5583224, -2767983, -3460540,
            -294851, -38749, -6014065, -15782263, -16413760, -14644869,
            -9534933, -9222356
    };

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so viewType is always 0 and every row uses one
        // layout; onBindViewHolder picks between the image and the swatch.
        return createColorHolder(parent, viewType);
    }

    @NonNull
    public ColorHolder createColorHolder(@NonNull ViewGroup viewGroup, int position) {
        return new ColorHolder(LayoutInflater.from(context).inflate(
                R.layout.collage_itemimage_brushcolor, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ColorHolder colorHolder = (ColorHolder) holder;
        // Position 0 is the no-colour image. It has no entry in colors.
        if (position == 0) {
            colorHolder.roundImage.setVisibility(View.VISIBLE);
            colorHolder.roundImage.setImageResource(R.drawable.noframercolor);
            LogUtils.e(selectedPosition == 0 );
            colorHolder.roundImage.setChoose(selectedPosition == 0);

            colorHolder.roundView.setVisibility(View.GONE);
            // The hidden swatch still gets its chosen flag reset, so a holder reused from a colour
            // row carries no old mark.
            colorHolder.roundView.setChosen(position == selectedPosition);
        } else {
            colorHolder.roundView.setVisibility(View.VISIBLE);
            // Both views live in every row and trade visibility, so each branch sets both;
            // otherwise a reused holder could show the image and a swatch together.
            colorHolder.roundImage.setVisibility(View.GONE);
            colorHolder.roundView.setColor(colors[position - 1]);
            colorHolder.roundView.setChosen(position == selectedPosition);
        }

        colorHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener must be set before any tap, because it is called without a null
                // check. The position is read at tap time, not the bound one.
                listener.onItemSelected(colorHolder.getAdapterPosition());
                // The listener hears of the tap before the selection moves, so inside
                // onItemSelected selectedPosition still holds the old value.
                FramerColorAdapter.this.setSelectedPosition(colorHolder.getAdapterPosition());
            }
        });

    }

    /**
     * Holds both views of a row: the swatch for colours and the round image for the no-colour
     * item.
     */
    class ColorHolder extends RecyclerView.ViewHolder {

        private MyRoundView roundView;

        private XCRoundRectImageView roundImage;

        public ColorHolder(View itemView) {
            super(itemView);

            roundView = itemView.findViewById(R.id.myroundview);

            roundImage = itemView.findViewById(R.id.myroundimg);

            // Circle mode is set once per holder, since binding never changes it.
            roundImage.setCircle(true);

        }
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra item for the no-colour entry at position 0.
        return colors.length + 1;
    }

    /**
     * Records the old position so restorePreviousSelection can swap back to it.
     */
    public void setSelectedPosition(int i) {
        // Selecting the current position again does nothing, so a repeated tap leaves
        // previousPosition as it was.
        if (selectedPosition != i) {
            previousPosition = selectedPosition;
            selectedPosition = i;
            // Both rows are rebound so the old one loses its mark and the new one gains it.
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    public interface ColorSelectListener {

        void onItemSelected(int position);
    }

    /**
     * 恢复上一个选中状态
     * 仅当当前选中状态为默认索引 (DEFAULT_INDEX) 时生效
     */
    public void restorePreviousSelection() {
        // 只有当当前选中的是默认项时，才允许这个"反选"操作
        if (selectedPosition == DEFAULT_INDEX) {
            // 交换位置
            int temporaryPosition = previousPosition;
            // Example: selecting 5 and then 1 leaves previous at 5, so a restore selects 5 again
            // and stores 1. A second call does nothing because 5 is not DEFAULT_INDEX. With no
            // earlier change, previous is 0 and the no-colour item becomes selected.
            previousPosition = selectedPosition;
            // The listener is not told of this change; only the two rows are refreshed.
            selectedPosition = temporaryPosition;

            // 刷新UI
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        }
    }
}
