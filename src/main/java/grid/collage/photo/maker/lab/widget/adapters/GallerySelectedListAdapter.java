/*
 * Shows the chosen photo URIs as a row of thumbnails, each with a delete button. createHolder
 * inflates each cell and, on small screens, resizes it. onBindViewHolder loads the URI's image at
 * iconSize and sends delete taps, with the bound position, to the OnItemClickListener. The uris
 * list belongs to the caller and is read directly, so the caller changes it and reports the change
 * through notifyInserted or notifyRemoved. releaseHolders releases the images of the holders
 * created so far.
 */
package grid.collage.photo.maker.lab.widget.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ads.ChangeListener;
import com.ads.DensityUtils;
import com.ads.BitmapLoader;
import com.ads.ImageLoader;
import com.ads.ImageManager;
import com.ads.ScreenConfig;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.lib.view.image.IgnoreRecycleImageView;

import java.util.ArrayList;
import java.util.List;

public class GallerySelectedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ChangeListener changeListener;
    /**
     * Read live by getItemCount and onBindViewHolder; this adapter never modifies it.
     */
    private List<Uri> uris;
    private AdapterView.OnItemClickListener itemClickListener;
    private ImageManager imageManager;
    /**
     * Every holder created so far, kept for releaseHolders.
     */
    private List<SelectedListHolder> holders;
    /**
     * Pixel size of the loaded thumbnails. -1 means not yet computed; it is set once to 65dp on
     * first use.
     */
    int iconSize = - 1;
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GallerySelectedListAdapter(Context context, List<Uri> uris){
        this.context = context;
        imageManager = ImageManager.getInstance();
        holders = new ArrayList<>();
        this.uris = uris;
    }

    public SelectedListHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.collagegallery_selectednew_item, null);
        // Inflated without a parent, so RecyclerView params are set here: the width wraps the
        // content and the height fills the row.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only on a small screen do items get a fixed 70dp width, a 65dp right-aligned
        // background square and a 55dp icon.
        if (ScreenConfig.isSmallScreen()) {
            View layoutView = view.findViewById(R.id.root_layout);
            layoutView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 70.0F),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            layoutView.setMinimumWidth(DensityUtils
                    .dp2px(context, 70.0F));
            if(iconSize == -1){
                iconSize = DensityUtils
                        .dp2px(context, 65.0F);
            }
            int iconBgSize = DensityUtils.dp2px(context, 55.0F);

            View bgItem = view.findViewById(R.id.bg_item_layout);
            FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(iconSize,
                    iconSize);
            bgParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            bgItem.setLayoutParams(bgParams);

            View imageIcon = view.findViewById(R.id.bg_icon_image);
            // Reuses the icon's existing FrameLayout params from the layout and changes only its
            // size.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageIcon.getLayoutParams();
            layoutParams.width = iconBgSize;
            layoutParams.height = iconBgSize;
            imageIcon.setLayoutParams(layoutParams);
        }
        SelectedListHolder holder = new SelectedListHolder(view);
        holders.add(holder);
        return holder;
    }

    public void setChangeListener(ChangeListener changeListener){
        this.changeListener = changeListener;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder,final int position) {
        final SelectedListHolder selectedListHolder = (SelectedListHolder)viewholder;

        Uri uri = uris.get(position);
        // A null URI returns early, which leaves the recycled holder with whatever image and
        // delete listener it had before.
        if (uri == null){
            return;
        }

        selectedListHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on the first tap so that repeated taps do not report the same row
                // twice. The setOnClickListener call at the next bind makes the view clickable
                // again.
                selectedListHolder.deleteIcon.setClickable(false);
                if(itemClickListener!= null){
                    // Reports the position captured at bind time, with a null parent and view and
                    // an id of 0, so only the position carries information.
                    itemClickListener.onItemClick(null, null, position, 0);
                }
            }
        });


        // Computed here as well, because binding can run when createHolder's small-screen branch
        // has not set it.
        if(iconSize == -1){
            iconSize = DensityUtils
                    .dp2px(context, 65.0F);
        }

        // Loads the image into a square of iconSize pixels, which is 65dp unless set otherwise.
        ImageLoader
                .with(context)
                .load(uris.get(position))
                .resize(iconSize, iconSize)
                .into(selectedListHolder.bgIcon);
    }


    @Override
    public int getItemCount() {
        return uris.size();
    }

    public class SelectedListHolder extends RecyclerView.ViewHolder {
        private IgnoreRecycleImageView bgIcon;
        private ImageView deleteIcon;

        public SelectedListHolder(View view) {
            super(view);
            bgIcon = view
                    .findViewById(R.id.bg_icon_image);
            deleteIcon = view.findViewById(R.id.item_delete);
        }
    }

    public void onCleared(){
    }

    public void onHolderAttached(SelectedListHolder holder){
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void releaseHolders(){
        // Recycles both image views of each stored holder. The holders list is not cleared, so a
        // later call reaches the same holders again.
        for(SelectedListHolder holder: holders){
            BitmapLoader.recycle(holder.bgIcon);
            BitmapLoader.recycle(holder.deleteIcon);
        }
    }

    public void notifyInserted(int insertPosition) {
        // Reports the one item the caller added at insertPosition.
        this.notifyItemInserted(insertPosition);
    }

    /**
     * Besides reporting the removal, this rebinds the rows from removePosition onward so each
     * delete listener captures its new position. count is the list size at the time of the call.
     */
    public void notifyRemoved(int removePosition){
        int count = uris.size();
        notifyItemRemoved(removePosition);
        notifyItemRangeChanged(removePosition, count);
    }
}
