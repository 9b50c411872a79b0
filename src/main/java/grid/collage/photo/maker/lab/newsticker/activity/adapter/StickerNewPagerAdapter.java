/*
 * Builds StickerNewFragment pages from a list of pack keys, where -1 marks a first page added only
 * when StickerHistory is not empty. loadPages fills that list from the constructor and again from
 * refresh, which then notifies the pager. Listeners reach pages both in getItem and in
 * instantiateItem. setPrimaryItem tracks the page in view for getCurrentFragment until release
 * clears it.
 */
package grid.collage.photo.maker.lab.newsticker.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ads.StickerCatalog;
import com.ads.common.StickerHistory;

import java.util.ArrayList;
import java.util.List;

import grid.collage.photo.maker.lab.newsticker.layout.StickerNewFragment;

/**
 * The pages of the multi-pick sticker picker, in the order of its tab strip: the recent stickers
 * first when there are any, then the packs in the user's order (StickerCatalog.getOrder).
 */
public class StickerNewPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    /**
     * Maps pager position to pack key: -1 for the history page, otherwise a catalog pack index.
     */
    private final List<Integer> packs = new ArrayList<>();
    private StickerNewFragment.StickerClickListener clickListener;
    private StickerNewFragment.StickerPickListener pickListener;
    private StickerNewFragment.ImagePickListener pickImageListener;
    private StickerNewFragment currentFragment;

    public StickerNewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        loadPages();
    }

    private void loadPages() {
        // Cleared first so refresh rebuilds the list instead of appending to it.
        packs.clear();
        if (!StickerHistory.getInstance(context).getHistory().isEmpty()) {
            packs.add(-1);
        }
        // A comma-separated order such as "3,1" adds keys 3 and 1 after any history entry, giving
        // [-1, 3, 1] when history exists. An empty or null order falls back to 0..n-1.
        String order = StickerCatalog.getOrder(context);
        if (TextUtils.isEmpty(order)) {
            for (int i = 0; i < StickerCatalog.getStickerPacks(context).size(); i++) {
                packs.add(i);
            }
        } else {
            for (String index : order.split(",")) {
                packs.add(Integer.valueOf(index));
            }
        }
    }

    public void setOnItemClickListener(StickerNewFragment.StickerClickListener listener) {
        clickListener = listener;
    }

    public void setOnStickerPickListener(StickerNewFragment.StickerPickListener listener) {
        pickListener = listener;
    }

    public void setOnPickImageListener(StickerNewFragment.ImagePickListener listener) {
        pickImageListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        StickerNewFragment fragment = StickerNewFragment.newInstance(position, packs.get(position));
        // Listeners set on a fresh page here are set again by instantiateItem. That second call
        // also covers pages restored from saved state without a getItem call.
        fragment.setListeners(clickListener, pickListener, pickImageListener);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StickerNewFragment fragment = (StickerNewFragment) super.instantiateItem(container, position);
        fragment.setListeners(clickListener, pickListener, pickImageListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (StickerNewFragment) object;
    }

    public StickerNewFragment getCurrentFragment() {
        return currentFragment;
    }

    /** Builds the pages again (the recent stickers or the user's order may have changed). */
    public void refresh() {
        // The list is rebuilt before notifyDataSetChanged so getCount already reflects changes,
        // such as a first history entry adding the -1 page.
        loadPages();
        notifyDataSetChanged();
    }

    public void release() {
        clickListener = null;
        pickListener = null;
        pickImageListener = null;
        currentFragment = null;
    }
}
