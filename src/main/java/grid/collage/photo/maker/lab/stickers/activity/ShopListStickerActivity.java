/*
 * Store activity that lists sticker groups. onCreate binds the views, sets up a one-column list
 * and hands the adapter the loader's group list. If the launching intent carries a group extra, it
 * opens that group's detail screen on top at once. It then starts an asynchronous load, whose
 * callbacks refresh the list and hide the progress bar, and builds a scaling, auto-playing banner
 * with a line indicator. The adapter is refreshed again in onResume, so the rows reflect changes
 * made on the detail screen.
 */
package grid.collage.photo.maker.lab.stickers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ads.BannerItem;
import com.ads.DensityUtils;
import com.ads.ShareUtils;
import com.ads.StickerGroup;
import com.ads.StickerGroupLoader;
import com.ads.TaskCallback;
import com.leochuan.AutoPlayRecyclerView;
import com.leochuan.ScaleLayoutManager;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.home.HomeBannerAdapter;
import grid.collage.photo.maker.lab.stickers.adapter.StickerStoreAdapter;
import grid.collage.photo.maker.lab.viewpagerindicator.SimpleLineIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Sticker store screen, with an auto-playing banner carousel above a one-column list of the
 * sticker groups from StickerGroupLoader.
 */
public class ShopListStickerActivity extends BaseFragmentActivity {

    /**
     * Refreshed both on load success and in onResume.
     */
    private StickerStoreAdapter stickerAdapter;

    @BindView(R.id.progressBar)
    ProgressBar progressbar;

    @BindView(R.id.recycleView)
    RecyclerView recyclerView;

    @BindView(R.id.stickr_topbanner)
    AutoPlayRecyclerView stickr_topbanner;

    @BindView(R.id.stickr_indicator)
    SimpleLineIndicator stickr_indicator;

    int bannerWidth;
    int bannerHeight;

    @OnClick(R.id.rl_back)
    void backBtnClick() {
        finish();
    }


    @OnClick(R.id.btn_share)
    void shareBtnClick() {
        ShareUtils.shareApp(this, "share with");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_layout_sticker_store_activity);
        ButterKnife.bind(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        StickerGroupLoader repository = new StickerGroupLoader(this);

        // The adapter gets the getGroups() list before loadGroups runs; the success callback only
        // calls notifyDataSetChanged, so the rows shown are whatever that list then holds.
        stickerAdapter = new StickerStoreAdapter(this, repository.getGroups());
        repository.getGroups();
        recyclerView.setAdapter(stickerAdapter);

        // Deep-link path: a group passed in is forwarded to the detail screen along with its name
        // and count extras, and the store stays open underneath.
        Serializable extra = getIntent().getSerializableExtra(ListHotStickerActivity.EXTRA_GROUP);
        if (extra instanceof StickerGroup) {
            StickerGroup group = (StickerGroup) extra;

            Intent intent = new Intent(this, ListHotStickerActivity.class);
            intent.putExtra(ListHotStickerActivity.EXTRA_GROUP, group);
            intent.putExtra(ListHotStickerActivity.EXTRA_NAME, getIntent().getStringExtra(ListHotStickerActivity.EXTRA_NAME));
            intent.putExtra(ListHotStickerActivity.EXTRA_COUNT, getIntent().getIntExtra(ListHotStickerActivity.EXTRA_COUNT, 0));
            startActivity(intent);
        }

        repository.loadGroups(new TaskCallback() {
            @Override
            public void onSuccess() {
                stickerAdapter.notifyDataSetChanged();
                // The progress bar is hidden on both success and error, so a failed load leaves an
                // empty list with no spinner.
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Error error) {
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        setupTopBanner();
        setupPlaceholder();
    }

    // Banner spans the screen width minus a 15dp margin on each side.
    private void computeBannerSize() {
        int width = DensityUtils.getScreenWidth(this);
        DensityUtils.getScreenHeight(this);

        bannerWidth = width - DensityUtils.dp2px(this, 15.0F) * 2;
        // Height keeps a fixed aspect ratio to the width. For example, a 1080px screen at a
        // density where 15dp is 45px gives a width of 990 and a height of 990 / 1.7368422, which
        // is 570.
        bannerHeight = (int) (bannerWidth / 1.7368422F);
    }

    private void setupTopBanner() {
        // The size must be computed before the adapter below is told its item width and height.
        computeBannerSize();

        List<BannerItem> tabItems = new ArrayList<>();
        // Three fixed items; the indicator's page count is taken from this list's size.
        tabItems.add(new BannerItem("collage", "home/banner1.png"));
        tabItems.add(new BannerItem("sticker", "home/banner2.png"));
        tabItems.add(new BannerItem("free", "home/banner3.png"));

        HomeBannerAdapter bannerAdapter = new HomeBannerAdapter(this, tabItems);
        bannerAdapter.setItemHeight(bannerHeight);
        bannerAdapter.setItemWidth(bannerWidth);
        stickr_topbanner.setAdapter(bannerAdapter);

        // Horizontal layout in which items not in focus shrink to 95% scale, with at most three
        // items laid out at once.
        ScaleLayoutManager layoutManager = new ScaleLayoutManager.Builder(this, 0).setMinScale(0.95f)
                .setMaxVisibleItemCount(3)
                .build();

        stickr_topbanner.setLayoutManager(layoutManager);
        // Auto-play is started here and is not stopped anywhere in this class.
        stickr_topbanner.start();
        stickr_indicator.setUnSelectLineColor(Color.parseColor("#D8D8D8"));
        stickr_indicator.setSelectLineColor(Color.parseColor("#F50f66"));
        stickr_indicator.setPageNum(tabItems.size());
        stickr_indicator.setItemWidth(DensityUtils.dp2px(this, 3.0F));
        stickr_indicator.setIntervalSize(DensityUtils.dp2px(this, 25.0F));

        stickr_topbanner.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position is range-checked against the page count, so out-of-range values
                // never reach the indicator.
                int pos = layoutManager.getCurrentPosition();

                if (pos >= 0 && pos < stickr_indicator.getPageNum()) {
                    // The offset is always 0, so the indicator snaps to the current page instead
                    // of tracking partial scrolls.
                    stickr_indicator.onPageScrolled(pos, 0.0F, dx);
                }

            }
        });
    }

    private void setupPlaceholder() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows after returning from the detail screen, where a group may have been
        // downloaded or installed.
        stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
