package grid.collage.photo.maker.lab.home;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.BannerItem;
import com.ads.ImageLoader;

import java.util.List;

/**
 * The banner carousel of home and of the sticker store: one picture per BannerItem, from the
 * assets, at the size given; a tap tells the listener which banner it was.
 */
public class HomeBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<BannerItem> items;
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnBannerItemClickListener listener;

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position, BannerItem item);
    }

    public HomeBannerAdapter(Context context, List<BannerItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The sizes are read in onCreateViewHolder, so set them before holders are created; holders
     * that already exist keep their old size.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        // An anonymous ViewHolder is enough because the item view is the ImageView itself and
        // holds no other references.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ImageLoader.with(context).load(Uri.parse("file:///android_asset/" + items.get(position).getAsset()))
                .into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, because it
                // can change. NO_POSITION, which appears during a removal or a pending layout, is
                // ignored.
                int at = holder.getAdapterPosition();
                if (listener != null && at != RecyclerView.NO_POSITION) {
                    listener.onBannerItemClick(at, items.get(at));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // items is the caller's list, stored without copying, so changes to it show only after a
        // matching notify call.
        return items.size();
    }
}
