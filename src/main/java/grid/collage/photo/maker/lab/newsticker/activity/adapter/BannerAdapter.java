/*
 * Shows a list of picture entries as images, each loaded through ImageLoader into the
 * banner_picture view of an inflated item. Entries without a scheme are joined to
 * StickerGroupLoader.serverUrl; full addresses go as they are. Every bind reports its position and
 * the last index to the listener, and release drops the context and the listener.
 */
package grid.collage.photo.maker.lab.newsticker.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.ImageLoader;
import com.ads.StickerGroupLoader;

import java.util.List;

import grid.collage.photo.maker.lab.R;

/**
 * The sample pictures of a pack on its page, one under another, fetched from the resource server
 * (a path there, or a full address). As each is shown it tells the listener its position and the
 * last position, so the page hides its progress once the last one is there.
 */
public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The page's listener. */
    public interface BannerScrollListener {
        void onScrolled(int position, int last);
    }

    private Context context;
    private List<String> pictures;
    private BannerScrollListener listener;

    public BannerAdapter(Context context, List<String> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    public void setScrollListener(BannerScrollListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView can add the item itself; the holder is
        // an empty anonymous subclass because it keeps no fields.
        View view = LayoutInflater.from(context).inflate(R.layout.banner_picture_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String picture = pictures.get(position);
        // Any entry containing "://" is taken as a full address; any other, such as "a/b.png",
        // becomes serverUrl + "a/b.png".
        String url = picture.contains("://") ? picture : StickerGroupLoader.serverUrl + picture;
        ImageLoader.with(context).load(url).into((ImageView) holder.itemView.findViewById(R.id.banner_picture));
        if (listener != null) {
            // The listener compares the two values: with three pictures, binding the third reports
            // (2, 2).
            listener.onScrolled(position, getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return pictures == null ? 0 : pictures.size();
    }

    public void release() {
        listener = null;
        context = null;
    }
}
