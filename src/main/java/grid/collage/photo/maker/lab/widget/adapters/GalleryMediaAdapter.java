/*
 * Backs a grid of gallery thumbnails read from a media cursor and tracks which items the user has
 * picked. bindView resolves each row's image or video URI, loads its thumbnail through
 * ImageLoader, and shows the selection overlay by asking SelectImageActivity how often that URI is
 * chosen. toggleSelection, selectItem and clearIfInvalid edit the selectedItems list under the
 * maxSelect limit and the single-or-multiple rule in MediaOptions. selectedViews holds the
 * on-screen thumbnails whose order badges are renumbered after a removal. Views leave
 * selectedViews when moved to the scrap heap, and recycleAll releases the thumbnails of the
 * holders built by newView.
 */
package grid.collage.photo.maker.lab.widget.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ads.BitmapCallback;
import com.ads.BitmapLoader;
import com.bumptech.glide.load.DataSource;
import com.ads.DensityUtils;
import com.ads.DeviceUtils;
import com.ads.ImageLoadListener;
import com.ads.ImageLoader;
import com.ads.ImageManager;
import com.ads.ImageRequest;
import com.ads.ImageTarget;
import com.ads.LoadException;
import com.ads.MediaUriResolver;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.activity.SelectImageActivity;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.mediapicker.MediaItem;
import grid.collage.photo.maker.lab.mediapicker.MediaOptions;
import grid.collage.photo.maker.lab.mediapicker.widget.PickerImageView;
import grid.collage.photo.maker.lab.widget.MyPickerImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryMediaAdapter extends CursorAdapter implements AbsListView.RecyclerListener {
    /**
     * Static, so it is shared by all adapter instances. The load-failure listeners in bindView
     * append the URIs whose thumbnails failed, and this file only ever appends to it.
     */
    public static ArrayList<Uri> failedUris = new ArrayList<>();
    /**
     * Live list of picked items in pick order, and a badge number is an item's index plus one. A
     * list passed to the constructor or to setSelectedItems is used directly, so the caller sees
     * every change.
     */
    private List<MediaItem> selectedItems = new ArrayList<>();
    /**
     * For reading URIs, 1 means images and any other value means videos. clearIfInvalid treats 1
     * as photos and 2 as videos.
     */
    private int mode;
    private int itemSize = 0;
    /**
     * Upper bound checked only by toggleSelection, not by selectItem. At its default of 0,
     * toggling can add nothing until setMaxSelect is called.
     */
    private int maxSelect = 0;
    /**
     * Thumbnails currently drawn as selected, kept so their numbers can be redrawn when another
     * item is removed.
     */
    private List<PickerImageView> selectedViews = new ArrayList<>();
    private MediaOptions options;
    /**
     * Created along with the adapter, so it posts to the looper of the thread that built the
     * adapter.
     */
    private Handler handler = new Handler();
    /**
     * One square size shared by every cell, set in the constructor.
     */
    private AbsListView.LayoutParams itemParams;
    private RelativeLayout.LayoutParams thumbParams;
    /**
     * Side of a cell in pixels. bindView loads thumbnails only while this is not -1.
     */
    public int thumbSize = -1;
    private ImageManager imageManager;
    /**
     * Every holder made by newView, so that recycleAll can release their images.
     */
    private List<ItemHolder> holders;

    public GalleryMediaAdapter(Context context, Cursor c, int flags, int mode, MediaOptions options) {
        this(context, c, flags, null, mode, options);
    }

    public GalleryMediaAdapter(Context context, Cursor c, int flags, List<MediaItem> selectedItems, int mode, MediaOptions options) {
        super(context, c, flags);
        if(selectedItems != null){
            this.selectedItems = selectedItems;
        }
        this.mode = mode;
        this.options = options;

        // Four cells fit across the screen width; a 1080-pixel-wide screen gives 270-pixel
        // squares.
        int size = DensityUtils.getScreenWidth(context) / 4;
        thumbParams = new RelativeLayout.LayoutParams(size, size);
        thumbSize = size;
        itemParams = new AbsListView.LayoutParams(size, size);
        imageManager = ImageManager.getInstance();
        holders = new ArrayList<>();
    }

    @Override
    public void bindView(final View itemView, Context context, Cursor c) {
        // The holder was attached as the view's tag in newView; the view is a recycled cell being
        // rebound to a new row.
        ItemHolder holder = (ItemHolder) itemView.getTag();
        Uri uri;
        // Mode 1 reads an image URI from the cursor row; any other mode reads a video URI.
        if (mode == 1) {
            uri = MediaUriResolver.getImageUri(c);
        } else {
            uri = MediaUriResolver.getVideoUri(c);
        }
        // The constructor sets thumbSize to a quarter of the screen width, so loading is skipped
        // only if a caller sets the public field back to -1.
        if(thumbSize != -1){
            // On low-memory devices the thumbnail is also resized to thumbSize by thumbSize; the
            // other branch only center-crops.
            if(DeviceUtils.isLowMemory()) {
                final Uri currentUri = uri;
                ImageRequest builder =  ImageLoader.with(context)
                        .load(uri)
                        .placeholder(R.drawable.shape_gallery_default)
                        .error(R.mipmap.img_pic_fail);

                builder.listener(new ImageLoadListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable LoadException e, Object model, ImageTarget<Drawable> target, boolean isFirstResource) {
                        // The contains check keeps each failed URI in the list at most once for
                        // this branch. currentUri is a final copy of uri so the anonymous listener
                        // can capture it.
                        if(!failedUris.contains(currentUri)) {
                            failedUris.add(currentUri);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, ImageTarget<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).centerCrop()
                    .resize(thumbSize, thumbSize)
                    .into(holder.thumbnail);
            } else{
                final Uri currentUri = uri;
                ImageRequest builder =  ImageLoader.with(context)
                        .load(uri)
                        .placeholder(R.drawable.shape_gallery_default)
                        .error(R.mipmap.img_pic_fail);

                builder.listener(new ImageLoadListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable LoadException e, Object model, ImageTarget<Drawable> target, boolean isFirstResource) {
                        // Unlike the branch above, this one adds without checking, so failedUris
                        // can hold the same URI more than once.
                        failedUris.add(currentUri);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, ImageTarget<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).centerCrop()
                        .into(holder.thumbnail);
            }
        }

        // The overlay follows SelectImageActivity's own count for the URI, not selectedItems. In
        // single-image mode it is always hidden.
        if (SelectImageActivity.isSingleImageMode()) {
            holder.selectedLayer.setVisibility(View.GONE);
        } else {
            int count = SelectImageActivity.countOccurrences(uri);
            if (count == 0) {
                holder.selectedLayer.setVisibility(View.GONE);
            } else {
                holder.selectedLayer.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        // The view is inflated with no parent, so its layout params are set here. The cell gets
        // the shared square itemParams, and the thumbnail and overlay both fill it through one
        // shared MATCH_PARENT params object.
        View view = View.inflate(context, R.layout.collage_item_gallery_image, null);
        // The padding is 4 pixels, not dp, on each side.
        view.setPadding(4, 4, 4, 4);
        holder.thumbnail = view.findViewById(R.id.thumbnail);
        holder.selectedLayer = view.findViewById(R.id.layout_selected);
        holder.container = view.findViewById(R.id.container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.thumbnail.setLayoutParams(params);
        holder.selectedLayer.setLayoutParams(params);
        view.setLayoutParams(itemParams);
        view.setTag(holder);
        // The list grows by one for each created view until recycleAll clears it.
        holders.add(holder);
        return view;
    }

    /**
     * Called when the list recycles a cell. Its thumbnail is removed from selectedViews so that
     * later renumbering does not write a badge on a view that now shows another row.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        PickerImageView iv = view.findViewById(R.id.thumbnail);
        selectedViews.remove(iv);
    }

    public boolean hasSelection() {
        return selectedItems.size() > 0;
    }

    /**
     * A null URI never matches. Items are compared through item.getUri() equality.
     */
    public boolean isUriSelected(Uri uri) {
        if (uri == null) {
            return false;
        }

        for (MediaItem item : selectedItems) {
            if (item.getUri().equals(uri)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelected(MediaItem item) {
        return selectedItems.contains(item);
    }

    /**
     * Adds the item without checking maxSelect. In a single-choice mode the previous pick is
     * cleared first, and an item already present is not added twice.
     */
    public void selectItem(MediaItem item) {
        clearIfInvalid();
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
    }

    /**
     * There are three outcomes: an already picked item is removed, a new one is added while below
     * maxSelect, and otherwise a toast reports the limit. Afterwards the tapped view always gets
     * the item's 1-based position and its URI; after a removal that number is 0, because indexOf
     * returns -1.
     */
    public void toggleSelection(MediaItem item, PickerImageView view) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            view.setSelected(false);
            ((MyPickerImageView) view).setUri(null);
            selectedViews.remove(view);
            // Each remaining selected view is renumbered by finding its URI in selectedItems. With
            // A, B and C picked and A removed, B's view gets 1 and C's view gets 2.
            for (PickerImageView pv: selectedViews) {
                MyPickerImageView myPickerImageView = (MyPickerImageView) pv;
                Uri uri = myPickerImageView.getUri();
                // count is the 1-based position of subItem in selectedItems, and it advances
                // whether or not subItem matches.
                int count = 1;
                for (MediaItem subItem : selectedItems) {
                    if (subItem.getUri().equals(uri)) {
                        myPickerImageView.setNumber(count);
                        myPickerImageView.invalidate();
                    }
                    count++;
                }
            }
        } else if (selectedItems.size() < maxSelect) {
            // When a single-choice mode empties the list, the old views are also unselected and
            // forgotten, so only the new pick shows as selected.
            boolean clear = clearIfInvalid();
            if (clear) {
                for(PickerImageView e: selectedViews){
                    e.setSelected(false);
                }
                selectedViews.clear();

            }
            selectedItems.add(item);
            view.setSelected(true);
            selectedViews.add(view);
        } else if (selectedItems.size() >= maxSelect) {
            // The toast is posted through the handler rather than shown inline. Its text includes
            // the current limit, for example "Please select 3 photo only." when maxSelect is 3.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.appContext, "Please select " + maxSelect + " photo only.", Toast.LENGTH_SHORT).show();
                }
            });
        }

        MyPickerImageView iv = (MyPickerImageView) view;
        iv.setNumber(selectedItems.indexOf(item) + 1);
        iv.setUri(item.getUri());
        iv.invalidate();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }


    public void setSelectedItems(List<MediaItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * Returns true only when it emptied the list; toggleSelection uses that result to reset its
     * selected views. Modes other than 1 and 2 never clear.
     */
    private boolean clearIfInvalid() {
        switch (mode) {
            // Drops the current selection unless the options for this mode allow keeping it
            case 1:
                if (!options.isMultiplePhotos()) {
                    selectedItems.clear();
                    return true;
                }
                break;
            case 2:
                if (!options.isMultipleVideos()) {
                    selectedItems.clear();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    /**
     * Changes thumbParams in place and rebinds all rows only when the size differs, so repeated
     * calls with the same value do nothing.
     */
    public void setItemSize(int size) {
        if (size != itemSize) {
            itemSize = size;
            thumbParams.height = size;
            thumbParams.width = size;
            notifyDataSetChanged();
        }
    }

    class ItemHolder {
        MyPickerImageView thumbnail;
        FrameLayout selectedLayer;
        RelativeLayout container;
        /**
         * ThumbnailCallback compares this with its own URI to tell whether the holder still shows
         * the URI a bitmap was requested for.
         */
        Uri uri;

        private ItemHolder() {}
    }

    /**
     * Clears the selection views, releases each stored holder's thumbnail through BitmapLoader,
     * then forgets the holders. selectedItems is left unchanged.
     */
    public void recycleAll() {
        selectedViews.clear();
        for(ItemHolder holder: holders){
            BitmapLoader.recycle(holder.thumbnail);
        }
        holders.clear();
    }

    /**
     * Delivers a loaded bitmap to a holder, captured together with the URI it was requested for.
     */
    class ThumbnailCallback implements BitmapCallback {
        final ItemHolder holder;
        final Uri uri;

        ThumbnailCallback(ItemHolder holder, Uri uri) {
            this.holder = holder;
            this.uri = uri;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // If the holder was reused for another row before the bitmap arrived, its current
            // image is kept. A null holder URI is handled the same way.
            if (holder.uri == null || !holder.uri.equals(uri)) {
                return;
            }

            // A missing or already recycled bitmap is replaced by the failure image instead of
            // being drawn.
            if (bitmap == null || bitmap.isRecycled()) {
                holder.thumbnail.setImageResource(R.mipmap.img_pic_fail);
            }else{
                holder.thumbnail.setImageBitmap(bitmap);
            }
        }
    }
}
