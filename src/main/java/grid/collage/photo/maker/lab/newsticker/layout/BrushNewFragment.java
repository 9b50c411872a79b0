/*
 * Each page keeps its page number and pack index in its arguments and looks the pack up in the
 * brush catalog on every use. refresh fills the sticker list through StickerNewFragment's static
 * helpers and leaves it empty while the pack is locked. The grid adapter reads that list shifted
 * by one, to make room for the add tile. A pick sets the page's flag in StickerImageBrush, adds
 * the sticker to ImageStickerUtilis' shared selection, then calls the selected and click listeners
 * in that order. Listeners come from setListeners, and any left null are skipped.
 */
package grid.collage.photo.maker.lab.newsticker.layout;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.StickerCatalog;
import com.ads.BrushStickerPack;
import com.ads.common.StickerInfo;

import java.util.ArrayList;
import java.util.List;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.newsticker.activity.ImageStickerUtilis;
import grid.collage.photo.maker.lab.newsticker.activity.StickerImageBrush;

/**
 * One page of the brush-sticker picker: the stickers of one brush-sticker pack in a grid, after a
 * first tile that cuts a sticker out of a photo. A tap picks that sticker and closes the picker.
 */
public class BrushNewFragment extends Fragment {
    private static final String ARG_PAGE = "page";
    private static final String ARG_PACK = "pack";

    public interface OnStickerSelectedListener {
        void onStickerSelected(String name, BrushStickerPack item);
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnPickImageListener {
        void onPickImage();
    }

    private OnStickerSelectedListener selectedListener;
    private OnItemClickListener clickListener;
    private OnCloseListener closeListener;
    private OnPickImageListener pickImageListener;
    private RecyclerView grid;
    private final List<StickerInfo> stickers = new ArrayList<>();

    /**
     * page indexes the selection flags in StickerImageBrush, and pack indexes
     * StickerCatalog.listItems. Both are stored in the arguments so they survive the fragment
     * being re-created.
     */
    public static BrushNewFragment newInstance(int page, int pack) {
        BrushNewFragment fragment = new BrushNewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putInt(ARG_PACK, pack);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListeners(OnStickerSelectedListener selected, OnItemClickListener click, OnCloseListener close,
                             OnPickImageListener pickImage) {
        selectedListener = selected;
        clickListener = click;
        closeListener = close;
        pickImageListener = pickImage;
    }

    private BrushStickerPack pack() {
        // The catalog is read on each call, so an index past its size throws
        // IndexOutOfBoundsException. The fragment must be attached (getContext) and made through
        // newInstance (getArguments).
        return StickerCatalog.listItems(getContext()).get(getArguments().getInt(ARG_PACK));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = (RecyclerView) inflater.inflate(R.layout.sticker_new_fragment, container, false);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        grid.setAdapter(new GridAdapter());
        refresh();
        return grid;
    }

    /** Lists the pack's stickers again, e.g. after it was downloaded. */
    public void refresh() {
        // Before onCreateView there is no grid to update, so an early call does nothing.
        // onCreateView calls refresh itself once grid is set.
        if (grid == null) {
            return;
        }
        stickers.clear();
        BrushStickerPack pack = pack();
        // A locked pack gets no stickers, so the grid shows only the add tile.
        if (!StickerNewFragment.isLocked(getContext(), pack.name(), pack.getBuykey(), pack.isIsbuy(), pack.isIsad())) {
            for (String path : StickerNewFragment.listStickers(getContext(), pack.getFolder(), pack.getName())) {
                // A pack with a folder yields asset paths; one without yields files of its
                // downloaded package. The flag tells newSticker which kind of source to read.
                stickers.add(StickerNewFragment.newSticker(getContext(), path, pack.getFolder() != null));
            }
        }
        grid.getAdapter().notifyDataSetChanged();
    }

    private void pick(int index) {
        StickerInfo sticker = stickers.get(index);
        List<boolean[]> flags = StickerImageBrush.getSelectionFlags();
        int page = getArguments().getInt(ARG_PAGE);
        // An out-of-range page or index skips the flag only. For example, page 2 with two flag
        // arrays, or index 30 with 24 flags, leaves the flags unchanged, but the sticker is still
        // added to the selection below.
        if (page < flags.size() && index < flags.get(page).length) {
            flags.get(page)[index] = true;
        }
        // Unlike StickerNewFragment's toggle, nothing is checked first. A repeated pick calls add
        // again and replaces the map entry under the same name.
        ImageStickerUtilis.selectedStickers.add(sticker.getName());
        ImageStickerUtilis.selectedStickerMap.put(sticker.getName(), sticker);
        if (selectedListener != null) {
            selectedListener.onStickerSelected(sticker.getName(), pack());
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
            holder.itemView.findViewById(R.id.sticker_check).setVisibility(View.GONE);
            if (position == 0) {
                icon.setImageResource(R.drawable.collage_imagediy_add);
            } else {
                // Positions are shifted by one for the add tile: position 1 shows stickers[0], and
                // position 5 shows stickers[4].
                icon.setImageBitmap(stickers.get(position - 1).getIconBitmap());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time because the bound position may be stale. NO_POSITION (-1)
                    // fails both tests, so the tap is dropped.
                    int position = holder.getAdapterPosition();
                    if (position == 0) {
                        if (pickImageListener != null) {
                            pickImageListener.onPickImage();
                        }
                    } else if (position > 0) {
                        pick(position - 1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The extra item is the add tile, so an empty or locked pack still shows one tile.
            return stickers.size() + 1;
        }
    }
}
