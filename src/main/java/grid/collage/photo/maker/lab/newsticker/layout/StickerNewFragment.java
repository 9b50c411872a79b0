/*
 * Each page keeps its page number and pack index in its arguments. refresh reads either the shared
 * recent-sticker history or the pack's files into the stickers list, and the grid shows that list
 * behind an add tile. A tap toggles the sticker in ImageStickerUtilis' shared name list and map,
 * copies the result into the page's flag array, redraws the tile and calls the pick and click
 * listeners. Check marks are drawn from the shared map, not from the flags, so a pick made on
 * another page shows here on the next bind. The static helpers are also used by BrushNewFragment.
 */
package grid.collage.photo.maker.lab.newsticker.layout;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.BaseView;
import com.ads.Downloader;
import com.ads.PurchaseStore;
import com.ads.SettingsHelper;
import com.ads.StickerCatalog;
import com.ads.StickerPack;
import com.ads.common.StickerHistory;
import com.ads.common.StickerInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.newsticker.activity.ImageStickerUtilis;

/**
 * One page of the multi-pick sticker picker: the stickers of one pack (or the recent ones) in a
 * grid, after a first tile that cuts a sticker out of a photo. A tap picks a sticker or takes it
 * back; the picks go to ImageStickerUtilis' selection.
 */
public class StickerNewFragment extends Fragment {
    private static final String ARG_PAGE = "page";
    private static final String ARG_PACK = "pack";

    public interface StickerPickListener {
        void onStickerPicked(String packId, StickerInfo sticker);
    }

    public interface StickerClickListener {
        void onItemClick();
    }

    public interface ImagePickListener {
        void onPickImage();
    }

    private StickerClickListener clickListener;
    private StickerPickListener pickListener;
    private ImagePickListener pickImageListener;
    private RecyclerView grid;
    private final List<StickerInfo> stickers = new ArrayList<>();

    /** pack: the pack's index in the catalog, or -1 for the recent stickers. */
    public static StickerNewFragment newInstance(int page, int pack) {
        // page selects the flag array in ImageStickerUtilis.getPageSelections.
        StickerNewFragment fragment = new StickerNewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putInt(ARG_PACK, pack);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListeners(StickerClickListener click, StickerPickListener pick, ImagePickListener pickImage) {
        clickListener = click;
        pickListener = pick;
        pickImageListener = pickImage;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = (RecyclerView) inflater.inflate(R.layout.sticker_new_fragment, container, false);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        grid.setAdapter(new GridAdapter());
        refresh();
        return grid;
    }

    /** Lists the page's stickers again, e.g. after a pack was downloaded. */
    public void refresh() {
        // Until onCreateView has run there is no grid to update. onCreateView calls refresh
        // itself, so nothing is lost.
        if (grid == null) {
            return;
        }
        stickers.clear();
        int pack = getArguments().getInt(ARG_PACK);
        if (pack < 0) {
            // The recent list is never lock-checked; only the pack branch is.
            stickers.addAll(StickerHistory.getInstance(getContext()).getHistory());
        } else {
            // A pack index past the catalog's size throws IndexOutOfBoundsException.
            StickerPack stickerPack = StickerCatalog.getStickerPacks(getContext()).get(pack);
            if (isLocked(getContext(), stickerPack.name(), stickerPack.getBuykey(), stickerPack.isIsbuy(), stickerPack.isIsad())) {
                // The list was already cleared, so this redraw leaves only the add tile for a
                // locked pack.
                grid.getAdapter().notifyDataSetChanged();
                return;
            }
            for (String path : listStickers(getContext(), stickerPack.getFolder(), stickerPack.getName())) {
                stickers.add(newSticker(getContext(), path, stickerPack.getFolder() != null));
            }
        }
        grid.getAdapter().notifyDataSetChanged();
    }

    /**
     * The picture paths of a pack: the files of its assets folder, or those of its downloaded
     * package (none while it is not downloaded).
     */
    public static List<String> listStickers(Context context, String folder, String name) {
        List<String> paths = new ArrayList<>();
        try {
            // A pack with an assets folder is read from assets alone, even if a downloaded package
            // exists too.
            if (folder != null) {
                for (String file : context.getAssets().list(folder)) {
                    paths.add(folder + "/" + file);
                }
                return paths;
            }
            // File.list returns null for a missing or unreadable directory, so a pack not yet
            // downloaded yields an empty list instead of failing.
            String[] files = new File(Downloader.getPackagePath(name)).list();
            if (files != null) {
                // File.list gives no order, so the names are sorted as plain strings; for example,
                // 10.png comes before 2.png.
                Arrays.sort(files);
                for (String file : files) {
                    paths.add(Downloader.getPackagePath(name) + "/" + file);
                }
            }
        } catch (IOException e) {
            // Only AssetManager.list throws here, and it does so before any path is added, so a
            // failure returns an empty list.
            return paths;
        }
        return paths;
    }

    /**
     * Whether a pack is still locked: paid and not bought (PurchaseStore), or ad-locked (its flag
     * in the preferences named after it, cleared once a rewarded ad was watched) while ads are on.
     */
    public static boolean isLocked(Context context, String shopKey, String buyKey, boolean isBuy, boolean isAd) {
        // There are two locks, and either one alone is enough. Paid lock: isBuy is set and
        // PurchaseStore says the pack can still be unlocked. Ad lock: isAd is set, the flag is
        // true and ISBUY_AD is false. shopKey names both the preferences file and the key inside
        // it, and a flag never stored reads as true, so a new ad pack starts locked. For example,
        // isBuy false, isAd true, flag unset and ISBUY_AD false gives locked.
        return (isBuy && PurchaseStore.isUnlockable(context, buyKey))
                || (isAd && context.getSharedPreferences(shopKey, Context.MODE_PRIVATE).getBoolean(shopKey, true)
                && !SettingsHelper.getBoolean(context, SettingsHelper.SettingKeys.ISBUY_AD, false));
    }

    public static StickerInfo newSticker(Context context, String path, boolean asset) {
        StickerInfo sticker = new StickerInfo();
        // The application context is kept because stickers end up in the static shared selection,
        // and that context is not tied to any activity.
        sticker.setContext(context.getApplicationContext());
        BaseView.SourceType type = asset ? BaseView.SourceType.ASSERT : BaseView.SourceType.CACHE;
        // The path serves as name, icon and image, so it is also the selection key: the same file
        // seen on the recent page and on its pack page is one entry.
        sticker.setName(path);
        sticker.setIconFileName(path);
        sticker.setIconType(type);
        sticker.setImageFileName(path);
        sticker.setImageType(type);
        return sticker;
    }

    private boolean[] pageFlags() {
        List<boolean[]> pages = ImageStickerUtilis.getPageSelections();
        int page = getArguments().getInt(ARG_PAGE);
        // A page with no flag array gets a fresh empty one, so toggle skips the flag write instead
        // of failing.
        return page < pages.size() ? pages.get(page) : new boolean[0];
    }

    private void toggle(int index) {
        StickerInfo sticker = stickers.get(index);
        boolean[] flags = pageFlags();
        String name = sticker.getName();
        // Membership is decided by the shared map, so a sticker picked on another page under the
        // same path is taken back here.
        if (ImageStickerUtilis.selectedStickerMap.containsKey(name)) {
            ImageStickerUtilis.selectedStickers.remove(name);
            ImageStickerUtilis.selectedStickerMap.remove(name);
        } else {
            ImageStickerUtilis.selectedStickers.add(name);
            ImageStickerUtilis.selectedStickerMap.put(name, sticker);
        }
        if (index < flags.length) {
            // The flag is read from the map after the change, so it ends true after an add and
            // false after a removal.
            flags[index] = ImageStickerUtilis.selectedStickerMap.containsKey(name);
        }
        // The +1 skips tile 0, the add tile.
        grid.getAdapter().notifyItemChanged(index + 1);
        if (pickListener != null) {
            // The pack index is sent as text, "-1" for the recent page. The listeners run after
            // every toggle, whether it added or removed.
            pickListener.onStickerPicked(String.valueOf(getArguments().getInt(ARG_PACK)), sticker);
        }
        if (clickListener != null) {
            clickListener.onItemClick();
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_new_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ImageView icon = holder.itemView.findViewById(R.id.sticker_icon);
            View check = holder.itemView.findViewById(R.id.sticker_check);
            if (position == 0) {
                icon.setImageResource(R.drawable.collage_imagediy_add);
                check.setVisibility(View.GONE);
            } else {
                StickerInfo sticker = stickers.get(position - 1);
                icon.setImageBitmap(sticker.getIconBitmap());
                check.setVisibility(ImageStickerUtilis.selectedStickerMap.containsKey(sticker.getName())
                        ? View.VISIBLE : View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time because the bound position may be stale. -1 (NO_POSITION)
                    // matches neither branch.
                    int position = holder.getAdapterPosition();
                    if (position == 0) {
                        if (pickImageListener != null) {
                            pickImageListener.onPickImage();
                        }
                    } else if (position > 0) {
                        toggle(position - 1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size() + 1;
        }
    }
}
