/*
 * Shows a row of sticker icons and reports the sticker the user taps. The adapter keeps the
 * caller's list by reference and passes it with each position to the holder. The holder draws an
 * online sticker's icon through ImageLoader from its icon file name, and any other sticker from
 * its in-memory bitmap. A tap looks the sticker up again in that list at the holder's layout
 * position and hands it to the listener registered through setOnStickerSelectedListener.
 */
package grid.collage.photo.maker.lab.stickers.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.StickerItem;
import com.ads.StickerResource;
import com.ads.ImageLoader;
import com.ads.CacheStrategy;
import com.ads.ImageOptions;

import grid.collage.photo.maker.lab.R;

import java.util.List;

public class CollageBarStickerViewItemAdapter extends RecyclerView.Adapter<CollageBarStickerViewItemAdapter.CollageBarStickerViewHolder> {
    private final Context context;
    /**
     * Not copied, so any change the caller makes to this list must be followed by a notify call,
     * or the item count and the tapped positions fall out of step.
     */
    private final List<StickerResource> stickers;

    /**
     * Stays null until set, and taps are ignored while it is null.
     */
    private OnStickerSelectedListener listener;

    public CollageBarStickerViewItemAdapter(Context context, List<StickerResource> stickers) {
        // Only the application context is kept, so the adapter never holds the Activity it was
        // built with.
        this.context = context.getApplicationContext();
        this.stickers = stickers;
    }

    @NonNull
    @Override
    public CollageBarStickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cs_sticker_bar_sticker_item, parent, false);
        return new CollageBarStickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollageBarStickerViewHolder holder, int position) {
        holder.bindSticker(stickers, position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    class CollageBarStickerViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;

        CollageBarStickerViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read at tap time, so the sticker comes from the list's current
                    // contents at this layout position, not from the item bound earlier.
                    StickerResource sticker = stickers.get(getLayoutPosition());
                    if (listener != null) {
                        listener.onStickerSelected(sticker);
                    }
                }
            });
        }

        public void bindSticker(List<StickerResource> stickers, int position) {
            StickerResource sticker = stickers.get(position);
            // Online stickers are fetched by file name with the default cache strategy, while the
            // others already hold their bitmap and are set directly.
            if (sticker.isOnline()) {
                ImageLoader.with(context)
                        .load(sticker.getIconFileName())
                        .apply(new ImageOptions().cacheStrategy(CacheStrategy.DEFAULT))
                        .into(icon);
            } else {
                icon.setImageBitmap(sticker.getIconBitmap());
            }
        }
    }

    public interface OnStickerSelectedListener {
        /**
         * The selected sticker is passed typed as StickerItem, as the editor takes it.
         */
        void onStickerSelected(StickerItem sticker);
    }
}
