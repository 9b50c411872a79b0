/*
 * Shows one thumbnail per sticker in a group. The item count comes from the group's count, and
 * each image is loaded from a path built from the group's thumbnail prefix and the item's number.
 */
package grid.collage.photo.maker.lab.stickers.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.StickerGroup;
import com.ads.ImageLoader;

import grid.collage.photo.maker.lab.R;

public class StickerStoreDetailAdapter extends RecyclerView.Adapter<StickerStoreDetailAdapter.StickerStoreDetailViewHolder> {
    private Context context;
    private StickerGroup group;

    public StickerStoreDetailAdapter(Context context, StickerGroup group) {
        this.context = context;
        this.group = group;
    }

    @NonNull
    @Override
    public StickerStoreDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cs_layout_sticker_store_detail_item, parent, false);
        return new StickerStoreDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerStoreDetailViewHolder holder, int position) {
        holder.loadThumbnail();
    }

    @Override
    public int getItemCount() {
        // Decides how many numbered thumbnail files are requested, from 1 up to this count.
        return group.getCount();
    }

    class StickerStoreDetailViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;

        StickerStoreDetailViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
        }

        /**
         * Builds the path as the thumbs prefix plus the one-based index plus ".png", so position 2
         * loads the prefix followed by "3.png". It reads the holder's adapter position rather than
         * taking the bound position as an argument.
         */
        public void loadThumbnail() {
            ImageLoader.with(context)
                    .load(
                            group.getThumbs() + (getAdapterPosition() + 1) + ".png"
                    )
                    .into(icon);
        }
    }
}
