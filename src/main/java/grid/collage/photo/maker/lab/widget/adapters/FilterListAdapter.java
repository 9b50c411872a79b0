/*
 * Shows one button per filter from a FilterManager, whose count and order define the positions.
 * Each bind requests the filter's icon asynchronously, sets or hides its name, and marks the
 * selected position with an adjust image and line. A click reports the position to an
 * AdapterView.OnItemClickListener, passing a null parent and view and id 0, and then moves the
 * selection, refreshing the old and new items. Every created holder is kept, so recycle() can free
 * the icon bitmaps of every holder and then release the filter manager.
 */
package grid.collage.photo.maker.lab.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.BitmapCallback;
import com.ads.BitmapLoader;
import com.ads.DensityUtils;
import com.ads.FilterManager;
import com.ads.LutFilter;
import com.ads.ScreenConfig;

import grid.collage.photo.maker.lab.R;
import com.ads.common.ApplyTo;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜列表适配器
 * 包含多个滤镜
 */
public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Starts at 0, so the first filter is shown as selected until another position is chosen.
     */
    private int selectedPosition;

    private FilterManager filterManager;
    /**
     * Every holder created is added here and none is removed; the list exists so recycle() can
     * reach all of them.
     */
    private List<FilterHolder> holders = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFilterHolder(parent, viewType);
    }

    public FilterListAdapter(Context context) {
        this.context = context;
        this.filterManager = FilterManager.from(context);
    }

    /**
     * 滤镜按钮的Holder
     */
    public FilterHolder createFilterHolder(ViewGroup viewGroup, final int viewType) {
        View view = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.collage_lvjin_filter_item, null);
        // The item takes its content's width and fills the bar's height.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));

        // On small screens the root is fixed at 70dp wide, the item area at 55 by 61dp and
        // centred, and the name text is hidden. Other screens use the size68 dimension for the
        // root width.
        if (ScreenConfig.isSmallScreen()) {
            View rootLayout = view.findViewById(R.id.root_layout);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 70.0F), ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setMinimumWidth(DensityUtils.dp2px(context, 70.0F));
            View itemLayout = view.findViewById(R.id.filter_item_layout);
            FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 55.0F), DensityUtils.dp2px(context, 61.0F));
            itemParams.gravity = Gravity.CENTER;
            itemLayout.setLayoutParams(itemParams);
            view.findViewById(R.id.filter_item_name_text).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.root_layout).setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.size68), ViewGroup.LayoutParams.MATCH_PARENT));
        }

        FilterHolder h = new FilterHolder(view);
        holders.add(h);
        return h;
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        private ImageView adjustImage;
        private ImageView adjustLine;
        private ImageView listImage;
        private TextView nameText;

        public FilterHolder(View parent) {
            super(parent);
            adjustImage = parent.findViewById(R.id.adjust_item_image);
            adjustLine = parent.findViewById(R.id.adjust_item_line);
            listImage = parent.findViewById(R.id.list_item_image);
            nameText = parent.findViewById(R.id.filter_item_name_text);
            nameText.setTypeface(ApplyTo.typeface);
        }
    }

    /**
     * 填充按钮数据
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int i) {
        final FilterHolder filterHolder = (FilterHolder) holder;
        // getFilter must return a LutFilter for every position, or this cast throws.
        final LutFilter filter = (LutFilter) this.filterManager.getFilter(i);

        // The icon arrives asynchronously. A null or recycled bitmap is ignored, which leaves the
        // view showing whatever it had before, and so is one arriving after the holder has been
        // rebound to another filter (the item view's tag names the filter it shows).
        filterHolder.itemView.setTag(filter);
        filter.getAsyncIconBitmap(new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if(bitmap != null && !bitmap.isRecycled() && filterHolder.itemView.getTag() == filter) {
                    filterHolder.listImage.setImageBitmap(bitmap);
                }

            }
        });
        if (filter.getIsShowText()) {
            filterHolder.nameText.setText(filter.getShowText());
            // The compact layout keeps the name hidden.
            filterHolder.nameText.setVisibility(ScreenConfig.isSmallScreen() ? View.GONE : View.VISIBLE);
        } else {
            filterHolder.nameText.setVisibility(View.INVISIBLE);
        }

        // Both selected cases show the adjust image and line, but only a selected item other than
        // position 0 also sets the line's image.
        if (i == selectedPosition) {
            if (i != 0) {
                if (filter.getName().contains("S")) {
                    filterHolder.adjustImage.setImageResource(R.mipmap.img_adjust_filter);
                    filterHolder.adjustLine.setImageResource(R.drawable.icon_collage_mask_shape);
                } else {
                    filterHolder.adjustImage.setImageResource(R.mipmap.img_adjust_filter);
                    filterHolder.adjustLine.setImageResource(R.drawable.icon_collage_mask_shape);
                }
                filterHolder.adjustImage.setImageResource(R.mipmap.img_adjust_filter);
                filterHolder.adjustImage.setVisibility(View.VISIBLE);
                filterHolder.adjustLine.setVisibility(View.VISIBLE);
            } else {
                filterHolder.adjustImage.setVisibility(View.VISIBLE);
                filterHolder.adjustImage.setImageResource(R.mipmap.img_adjust_filter);
                filterHolder.adjustLine.setVisibility(View.VISIBLE);
            }
        } else {
            // The grey name colour is set only for unselected items.
            filterHolder.nameText.setTextColor(Color.parseColor("#7F7D7D"));
            filterHolder.adjustLine.setVisibility(View.INVISIBLE);
            filterHolder.adjustImage.setVisibility(View.GONE);

        }

        filterHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without a listener a click does nothing, and the selection does not move.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, null, i, 0);
                    FilterListAdapter.this.setSelectedPosition(i);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Filter - ");
                    stringBuilder.append(filter.getShowText());
                }
            }
        });
    }

    /**
     * 设置选中
     */
    public void setSelectedPosition(int position) {
        // For example, with 0 selected and position 4 chosen, selectedPosition becomes 4 and items
        // 4 and 0 are refreshed. Choosing the current position does nothing.
        if (position != this.selectedPosition) {
            int previousSelected = this.selectedPosition;
            this.selectedPosition = position;
            this.notifyItemChanged(position);
            this.notifyItemChanged(previousSelected);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the manager, so it must stay in step with the positions
        // getFilter accepts.
        return filterManager.getCount();
    }

    /**
     * 设置点击回掉
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Frees the bitmaps in every holder ever created, not only those on screen, and then releases
     * the filter manager when one is present.
     */
    public void recycle() {
        for (FilterHolder holder : holders) {
            BitmapLoader.recycle(holder.listImage);
        }
        if(filterManager != null) filterManager.release();
    }
}
