/*
 * After inflating its layout and calling ButterKnife.bind, the panel links tabs and pager both
 * ways, so a swipe selects a tab and a tab tap turns the page. Groups arrive through
 * setAdapterData but appear only when refreshView builds one grid page and one tab per group in
 * the same order, so tab i matches page i. A group asked for by name before its tab exists is held
 * and selected on a later rebuild. The bar listener is kept so that pages built later receive it
 * too.
 */
package grid.collage.photo.maker.lab.stickers;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ads.StickerGroup;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.stickers.adapter.CollageBarStickerViewItemAdapter;
import grid.collage.photo.maker.lab.stickers.adapter.StickerViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The editors' sticker panel: a tab per installed sticker group, a page of that group's stickers
 * under it, a button that closes the panel and one that opens the sticker store.
 */
public class CollageStickerView extends FrameLayout {
    private static final int COLUMNS = 5;
    /**
     * The store is started by class name. If no activity of that name is declared, startActivity
     * throws ActivityNotFoundException.
     */
    private static final String STORE_ACTIVITY = "grid.collage.photo.maker.lab.stickers.activity.ShopListStickerActivity";

    TabLayout stickerGroup;
    ViewPager stickerIcon;
    RelativeLayout rl_cancle;

    private List<StickerGroup> groups = new ArrayList<>();
    private StickerClickListener stickerClickListener;
    private CollageBarStickerViewItemAdapter.OnStickerSelectedListener barListener;
    private final List<CollageBarStickerViewItemAdapter> adapters = new ArrayList<>();
    /** A group asked for before its tab was there; the next refreshView shows it. */
    private String pendingGroupName;

    public CollageStickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.collage_sticker_view, this, true);
        ButterKnife.bind(this);
        stickerIcon.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(stickerGroup));
        stickerGroup.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(stickerIcon));
        rl_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerClickListener != null) {
                    stickerClickListener.onStickerItemClick(v);
                }
            }
        });
    }

    /** Keeps the groups to show; refreshView shows them (this may be called off the UI thread). */
    public void setAdapterData(List<StickerGroup> data) {
        // A copy is kept, so later changes to the caller's list do not change what refreshView
        // shows.
        groups = new ArrayList<>(data);
    }

    /** Rebuilds the tabs and pages from the groups last given; the first group shows, or one asked for before. */
    public void refreshView() {
        ArrayList<View> pages = new ArrayList<>();
        // Old adapters are dropped so setOnBarViewItemClickListener reaches only the pages now
        // shown.
        adapters.clear();
        for (StickerGroup group : groups) {
            RecyclerView page = new RecyclerView(getContext());
            page.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
            CollageBarStickerViewItemAdapter adapter = new CollageBarStickerViewItemAdapter(getContext(), group.getStickers());
            // barListener may still be null here. A later setOnBarViewItemClickListener reaches
            // this adapter through adapters.
            adapter.setOnStickerSelectedListener(barListener);
            adapters.add(adapter);
            page.setAdapter(adapter);
            pages.add(page);
        }
        stickerIcon.setAdapter(new StickerViewPagerAdapter(pages));
        // Tabs are removed and re-added in groups order, the same order as the pages, so tab i and
        // page i name the same group.
        stickerGroup.removeAllTabs();
        for (StickerGroup group : groups) {
            stickerGroup.addTab(stickerGroup.newTab().setText(group.getName()));
        }
        if (pendingGroupName != null) {
            setStickerGroupSelected(pendingGroupName);
        }
    }

    public void refreshList() {
        refreshView();
    }

    /** Shows the group of that name, if it is installed; before the groups are loaded, once they are. */
    public void setStickerGroupSelected(String name) {
        // Set first and cleared only on a match, so a name with no tab stays pending and is
        // retried by every refreshView. Tab text is the group name, and if two tabs match, each is
        // selected in turn, so the last one stays selected.
        pendingGroupName = name;
        for (int i = 0; i < stickerGroup.getTabCount(); i++) {
            if (name.equals(String.valueOf(stickerGroup.getTabAt(i).getText()))) {
                stickerGroup.getTabAt(i).select();
                pendingGroupName = null;
            }
        }
    }

    public void setOnStickerItemClickListener(StickerClickListener listener) {
        stickerClickListener = listener;
    }

    public void setOnBarViewItemClickListener(CollageBarStickerViewItemAdapter.OnStickerSelectedListener listener) {
        barListener = listener;
        for (CollageBarStickerViewItemAdapter adapter : adapters) {
            adapter.setOnStickerSelectedListener(listener);
        }
    }

    /** Opens the sticker store; its groups, once downloaded, join this panel. */
    void goToStore() {
        Intent intent = new Intent();
        intent.setClassName(getContext(), STORE_ACTIVITY);
        getContext().startActivity(intent);
    }

    public interface StickerClickListener {
        void onStickerItemClick(View v);
    }
}
