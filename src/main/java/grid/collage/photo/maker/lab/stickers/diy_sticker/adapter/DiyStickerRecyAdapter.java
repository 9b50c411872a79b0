/*
 * Builds the sticker grid from image files found under the app's small-sticker folder on external
 * storage, with an extra first tile for adding a new one. loadStickers rescans the folder into a
 * new sorted list, and onBindViewHolder maps grid position to list index and lays out each tile.
 * Delete mode, toggled from outside, shows a delete icon on each sticker that removes both the
 * small and the full-size file, rescans, refreshes the grid and reports through the message
 * listener whether the list is now empty. Click and long-click callbacks carry only the grid
 * position; their parent, view and id arguments are always null, null and 0.
 */
package grid.collage.photo.maker.lab.stickers.diy_sticker.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ads.AppPackages;
import com.ads.BaseView;
import com.ads.DensityUtils;
import com.ads.ImageLoader;
import com.ads.DiyStickerItem;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.stickers.diy_sticker.DiyStickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiyStickerRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<ItemViewHolder> holders;
    private List<DiyStickerItem> stickerItems;
    private boolean initialized = true;

    private int pendingIndex;
    private boolean deleteMode;
    private ItemViewHolder itemHolder;

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private OnItemDeleteListener deleteListener;
    private OnItemMessageListener messageListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Prepended to each file name to form a sticker's name, e.g. "a.png" becomes "diy_a.png".
     */
    private static final String NAME_PREFIX = "diy_";

    public DiyStickerRecyAdapter(final Context context) {
        this.context = context;
        holders = new ArrayList<>();
        loadStickers();
    }

    /**
     * Scans external storage at "<app name>/.diysticker_small", with the app name taken from
     * AppPackages.getAppName of the package name. A new list replaces the old one, so a list
     * obtained earlier from getStickers keeps its old contents.
     */
    public void loadStickers() {
        stickerItems = new ArrayList<>();
        String packageName = AppPackages.getAppName(context.getPackageName());

        scanFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/" + packageName +
                        DiyStickerActivity.DIY_SMALL_DIR_PATH),
                stickerItems);


    }

    /**
     * Returns the live list; the sticker at index i here is shown at grid position i + 1.
     */
    public List<DiyStickerItem> getStickers(){
        return stickerItems;
    }

    /**
     * Recurses into subfolders and re-sorts the shared list after each add, using
     * DiyStickerItem.compareTo. Only non-empty files are listed: a folder, missing or not, adds no
     * tile, and an empty file is deleted.
     */
    private void scanFiles(File file, List<DiyStickerItem> stickerItems) {

        if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                scanFiles(f, stickerItems);
            }
            return;
        }
        if (file == null || file.length() == 0) {
            file.delete();
            return;
        }
        String fp = file.getAbsolutePath();
        int index = fp.lastIndexOf("/");
        // Keeps only the part after the last slash, the bare file name.
        String name = NAME_PREFIX + fp.substring(index + 1);
        DiyStickerItem sticker = new DiyStickerItem();
        sticker.setContext(context);
        sticker.setName(name);
        // Icon and image both point at the small file; callers remove "_small" to reach the
        // full-size copy.
        sticker.setIconFileName(fp);
        sticker.setImageFileName(fp);
        sticker.setIconType(BaseView.SourceType.CACHE);
        sticker.setImageType(BaseView.SourceType.CACHE);

        stickerItems.add(sticker);

        Collections.sort(stickerItems, new Comparator<DiyStickerItem>() {
            @Override
            public int compare(DiyStickerItem o1, DiyStickerItem o2) {
                return compareStickers(o1, o2);
            }

            public int compareStickers(DiyStickerItem o1, DiyStickerItem o2) {
                return o1.compareTo(o2);
            }
        });
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // The row root is inflated without a parent, so the grid gives it no layout params here.
        return new ItemViewHolder(layoutInflater
                .inflate(R.layout.collage_layout_imagesticker_grid_item, null, true));


    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Listeners are set on every bind because holders are reused; the click and long-click
        // listeners must be registered before the first tap.
        itemViewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(null, null, position, 0);
            }
        });

        itemViewHolder.icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onItemLongClick(null, null, position, 0);
                return false;
            }
        });


        // The add tile is 70 dp square with no padding and hides both overlay icons; these are set
        // on every bind because a recycled sticker holder can arrive here with full size, padding
        // and a visible delete icon.
        if (position == 0) {
            ViewGroup.LayoutParams layoutParams = itemViewHolder.icon.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(context, 70);
            layoutParams.height = DensityUtils.dp2px(context, 70);

            ImageLoader.with(context)
                    .load(R.drawable.collage_imagediy_add)
                    .into(itemViewHolder.icon);
            itemViewHolder.icon.setPadding(0, 0, 0, 0);

            itemViewHolder.deleteIcon.setVisibility(View.INVISIBLE);
            itemViewHolder.selectedIcon.setVisibility(View.INVISIBLE);
            return;
        }

        // Grid position is one past the list index, e.g. position 1 shows stickerItems[0]; size,
        // padding (20 px, not dp) and the delete icon are reset for the same reuse reason.
        int index = position - 1;
        final DiyStickerItem sticker = stickerItems.get(index);
        itemViewHolder.icon.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        itemViewHolder.icon.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        itemViewHolder.icon.setPadding(20, 20, 20, 20);
        ImageLoader.with(context).load(sticker.getIconFileName()).into(itemViewHolder.icon);
        if (deleteMode) {
            itemViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            itemViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the small file and then the full-size sibling found by dropping
                    // "_small", e.g. ".../.diysticker_small/a.png" and ".../.diysticker/a.png".
                    String fn = sticker.getIconFileName();
                    File file = new File(fn);
                    file.delete();
                    if (file.length() == 0) {
                        file.delete();
                    }

                    file = new File(fn.replace("_small", ""));
                    file.delete();
                    if (file.length() == 0) {
                        file.delete();
                    }

                    // A full rescan rebuilds the list from disk, and the message listener gets 1
                    // when nothing is left and 0 otherwise; it must be set before any delete.
                    loadStickers();
                    notifyDataSetChanged();
                    messageListener.onItemMessage(stickerItems.isEmpty() ? 1 : 0);
                }
            });
        } else {
            itemViewHolder.deleteIcon.setVisibility(View.INVISIBLE);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView selectedIcon;
        private ImageView deleteIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.item_icon);
            this.selectedIcon = itemView.findViewById(R.id.item_selected);
            this.deleteIcon = itemView.findViewById(R.id.item_delete);
        }
    }

    public void onItemMoved(int fromPosition, int toPosition) {
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Every tile rebinds, so the delete icons appear or vanish at once.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the list for the add tile, so an empty folder still shows one tile.
        return stickerItems.size() + 1;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemMessageListener(OnItemMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(DiyStickerItem sticker);
    }

    public interface OnItemMessageListener {
        void onItemMessage(int msg);
    }
}
