/*
 * Builds one BrushNewFragment page per brush-sticker pack, mapping each pager position to a pack
 * index read once in the constructor. Listeners are kept through the setters and pushed into each
 * page in instantiateItem, so a page gets the listeners set at the time it is instantiated.
 * setPrimaryItem remembers the page in view for getCurrentFragment, and release clears every
 * reference.
 */
package grid.collage.photo.maker.lab.newsticker.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ads.StickerCatalog;
import com.ads.StickerIndex;

import java.util.ArrayList;
import java.util.List;

import grid.collage.photo.maker.lab.newsticker.layout.BrushNewFragment;

/**
 * The pages of the brush-sticker picker, one per brush-sticker pack, in the order of its tab strip
 * (StickerIndex.storedOrder).
 */
public class BrushStickerPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Integer> packs = new ArrayList<>();
    private BrushNewFragment.OnItemClickListener clickListener;
    private BrushNewFragment.OnStickerSelectedListener selectedListener;
    private BrushNewFragment.OnCloseListener closeListener;
    private BrushNewFragment.OnPickImageListener pickImageListener;
    private BrushNewFragment currentFragment;

    public BrushStickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // A stored order is a comma-separated list of pack indices: "2,0,1" puts pack 2 on the
        // first page. An empty or null order falls back to catalog order 0..n-1.
        String order = StickerIndex.storedOrder(context);
        if (TextUtils.isEmpty(order)) {
            for (int i = 0; i < StickerCatalog.listItems(context).size(); i++) {
                packs.add(i);
            }
        } else {
            for (String index : order.split(",")) {
                // Integer.valueOf throws NumberFormatException on any entry that is not a plain
                // whole number, such as one with spaces.
                packs.add(Integer.valueOf(index));
            }
        }
    }

    public void setOnItemClickListener(BrushNewFragment.OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnStickerSelectedListener(BrushNewFragment.OnStickerSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnCloseListener(BrushNewFragment.OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnPickImageListener(BrushNewFragment.OnPickImageListener listener) {
        pickImageListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // The page gets both its pager position and the pack index it shows.
        return BrushNewFragment.newInstance(position, packs.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentStatePagerAdapter may return a fragment restored from saved state without
        // calling getItem. Attaching the listeners here reaches both new and restored pages.
        BrushNewFragment fragment = (BrushNewFragment) super.instantiateItem(container, position);
        fragment.setListeners(selectedListener, clickListener, closeListener, pickImageListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this with the page in view, so getCurrentFragment stays null until the
        // first page is shown.
        currentFragment = (BrushNewFragment) object;
    }

    public BrushNewFragment getCurrentFragment() {
        return currentFragment;
    }

    public void release() {
        clickListener = null;
        selectedListener = null;
        closeListener = null;
        pickImageListener = null;
        currentFragment = null;
    }
}
