/*
 * Lists sticker groups as banners, each with a button whose look shows whether that group is
 * downloaded, and opens a group's sticker list when tapped. Binding loads the banner image with a
 * placeholder, then picks the "Apply" or "Download" styling from StickerGroupStore.isDownloaded.
 * Tapping the row or its button builds the same intent for ListHotStickerActivity, carrying the
 * group and its name and count. Either handler reads the group from the shared list at the
 * holder's current adapter position.
 */
package grid.collage.photo.maker.lab.stickers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ads.StickerGroupStore;
import com.ads.StickerGroup;
import com.ads.ImageLoader;
import com.ads.CacheStrategy;
import com.ads.ImageOptions;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.stickers.activity.ListHotStickerActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public class StickerStoreAdapter extends RecyclerView.Adapter<StickerStoreAdapter.StickerStoreViewHolder> {
    /**
     * Held by reference, so changes made to the caller's list are seen on the next count, bind or
     * tap.
     */
    private CopyOnWriteArrayList<StickerGroup> stores;
    /**
     * Kept as given and used both to inflate rows and to start the list activity.
     */
    private Context context;

    public StickerStoreAdapter(Context context, CopyOnWriteArrayList<StickerGroup> stores) {
        this.context = context;
        this.stores = stores;
    }

    @NonNull
    @Override
    public StickerStoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cs_layout_sticker_store_item, parent, false);
        return new StickerStoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerStoreViewHolder holder, int position) {
        holder.bindStore(stores.get(position), position);
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    class StickerStoreViewHolder extends RecyclerView.ViewHolder {
        final ImageView bannerView;
        final Button downloadButton;
        ImageView downloadIcon;

        StickerStoreViewHolder(View view) {
            super(view);
            bannerView = view.findViewById(R.id.banner);
            downloadButton = view.findViewById(R.id.download);
            downloadIcon = view.findViewById(R.id.iv_image_down);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group travels whole under "GROUP", which putExtra accepts only for a
                    // Parcelable or Serializable type, while "NAME" and "COUNT" repeat two of its
                    // values as separate extras.
                    Intent intent = new Intent(context, ListHotStickerActivity.class);
                    StickerGroup group = stores.get(getAdapterPosition());
                    intent.putExtra("GROUP", group);
                    intent.putExtra("NAME", group.getName());
                    intent.putExtra("COUNT", group.getCount());
                    context.startActivity(intent);
                }
            });
            // Repeats the row's handler, because a Button handles its own clicks and a tap on it
            // never reaches the row's listener.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ListHotStickerActivity.class);
                    StickerGroup group = stores.get(getAdapterPosition());
                    intent.putExtra("GROUP", group);
                    intent.putExtra("NAME", group.getName());
                    intent.putExtra("COUNT", group.getCount());
                    context.startActivity(intent);
                }
            });
        }

        public void bindStore(StickerGroup group, int position) {
            // The placeholder drawable shows until the banner image has loaded.
            ImageLoader.with(context)
                    .load(group.getImage())
                    .apply(new ImageOptions()
                            .placeholder(R.drawable.collage_img_sticker)
                            .cacheStrategy(CacheStrategy.DEFAULT)
                            .applyDefaults()
                    )
                    .into(bannerView);
            // Each branch sets the text, icon, text colour and background together. Holders are
            // reused, so one bound to a downloaded group would otherwise keep its "Apply" look for
            // a group that is not downloaded.
            if (StickerGroupStore.isDownloaded(group)){
                downloadButton.setText("Apply");
                downloadIcon.setImageResource(R.drawable.sticker_wancheng);
                downloadButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
                downloadButton.setBackgroundResource(R.drawable.btn_downloaded);
            }else {
                downloadIcon.setImageResource(R.drawable.sticker_down);
                downloadButton.setText("Download");
                downloadButton.setTextColor(context.getResources().getColor(android.R.color.white));
                downloadButton.setBackgroundResource(R.drawable.btn_download);
            }
        }
    }
}
