/*
 * Runs a brush-sticker picker screen: a ViewPager of sticker pages and a horizontal RecyclerView
 * tab strip, each kept in step with the other. Tapping a tab moves the pager, and swiping the
 * pager scrolls the strip; programmaticScroll records which side started the move so the strip is
 * not scrolled twice. Picks made in the pages collect in ImageStickerUtilis's static selection
 * collections, and confirming copies them into StickerResultCache before clearing them. A gallery
 * pick is forwarded to ConstructNewSticActivity, and a guide popup appears shortly after launch
 * until the user taps it once.
 */
package grid.collage.photo.maker.lab.newsticker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.common.util.StickerLookup;
import com.ads.BitmapLoader;
import com.ads.StickerCatalog;
import com.ads.StickerIndex;
import com.ads.BrushStickerPack;
import com.ads.StickerResultCache;
import com.ads.ImageLoader;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.activity.TemplateFragmentActivityUtils;
import grid.collage.photo.maker.lab.newsticker.activity.adapter.BrushStickerPagerAdapter;
import grid.collage.photo.maker.lab.newsticker.activity.adapter.StickerNewAdapter;
import grid.collage.photo.maker.lab.newsticker.layout.BrushNewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerImageBrush extends TemplateFragmentActivityUtils implements BrushNewFragment.OnStickerSelectedListener {
    private static final String LOG_TAG = "ImageStickerUtilis";
    /**
     * Request code for the gallery pick, the only request onActivityResult acts on.
     */
    public static final int REQUEST_PICK_IMAGE = 9;
    public static final int REQUEST_CONSTRUCT_STICKER = 4098;
    private ViewPager pager;
    private BrushStickerPagerAdapter pagerAdapter;

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Full id list from StickerIndex; visibleStickerIds is the ordered list the strip shows, built
     * from it by buildVisibleIds.
     */
    private List<Integer> allStickerIds;
    private List<Integer> visibleStickerIds;
    StickerNewAdapter stickerAdapter;
    /**
     * Recomputed on each scrollToPosition call from the strip's visible range.
     */
    int centerPosition = 1;

    View guideView;
    PopupWindow guidePopup;
    /**
     * Not assigned in this class, yet getSelectionFlags and loadStickerIds read it, so it must
     * hold a context before either runs.
     */
    public static Context appContext;
    private static ArrayList<boolean[]> selectionFlags;
    /**
     * Built lazily with one 30-slot boolean array per StickerCatalog item and shared by all
     * instances; clearCaches sets it to null so the next call rebuilds it empty.
     */
    public static ArrayList<boolean[]> getSelectionFlags() {
        if (selectionFlags == null){
            selectionFlags = new ArrayList<>(StickerIndex.listIds(appContext).size());
            for (int i = 0;i < StickerCatalog.listItems(appContext).size();i++){
                selectionFlags.add(new boolean[30]);
            }
        }
        return selectionFlags;
    }
    /**
     * True while a tab tap drives the pager, so onPageSelected skips its own strip scroll;
     * scrollToPosition sets it back to false.
     */
    private boolean programmaticScroll = false;

    private Bitmap background;

    /**
     * Static, so the last page survives into a new instance of the screen; restartActivity resets
     * it to 0.
     */
    private static int currentPage = 0;

    /**
     * Set false only by restartActivity, so the relaunched instance keeps the shared selections
     * that onDestroy would otherwise clear.
     */
    private boolean clearOnDestroy = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_stickercd);
        pager = findViewById(R.id.mypager);
        findViewById(R.id.diysicker_topline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCaches();
                finish();
                overridePendingTransition(0, R.anim.down_hide_anim_quick);
            }
        });
        // Order matters: the pager's page listener uses stickerAdapter and scheduleGuide posts on
        // recyclerView, so setupRecycler must run before setCurrentItem and before scheduleGuide.
        setupPager();
        setupRecycler();
        scheduleGuide();
        pager.setCurrentItem(currentPage);
        if (background == null) {
            background = BitmapLoader.load(getResources(), "bg/brushbc2.jpg", 2);
        }
        ((ImageView) findViewById(R.id.viewpage_brush)).setImageBitmap(background);
    }
    /**
     * Empties the shared selections and drops the flag arrays; used on confirm, on the top-line
     * close and in onDestroy.
     */
    private void clearCaches(){
        ImageStickerUtilis.selectedStickers.clear();
        ImageStickerUtilis.selectedStickerMap.clear();
        selectionFlags = null;
    }
    private void scheduleGuide() {
        // Posted with a delay so the activity window can attach first; a PopupWindow shown before
        // that fails, as it does once the screen is closing.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    showGuide();
                }
            }
        }, 500);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // intent type is  null finish the activity and relaunch all new
        String type = intent.getStringExtra("type");
        // An empty or missing type relaunches the screen from scratch; any other value refreshes
        // the visible page in place.
        if (TextUtils.isEmpty(type)) {
            restartActivity();
        } else {
            refreshStickers(intent.getStringExtra("type"));
        }
    }

    private void refreshStickers(String type) {
        // If there is no current fragment, or refreshing fails, the exception is printed and
        // ignored.
        try {
            pagerAdapter.getCurrentFragment().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop() {
        super.onStop();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Finishes and starts the same intent again, with the page reset to 0 and clearOnDestroy off
     * so the selections carry over.
     */
    private void restartActivity() {
        currentPage = 0;
        clearOnDestroy = false;
        finish();
        overridePendingTransition(0, R.anim.down_hide_anim_quick);
        startActivity(getIntent());
    }

    /**
     * Pager callbacks: an item click confirms and returns the selections, close only finishes
     * (onDestroy then clears), and pick opens the gallery.
     */
    private void setupPager() {
        pagerAdapter = new BrushStickerPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setOnItemClickListener(new BrushNewFragment.OnItemClickListener() {
            @Override
            public void onItemClick() {
                returnResultAndFinish();
            }
        });
        pagerAdapter.setOnStickerSelectedListener(new BrushNewFragment.OnStickerSelectedListener() {
            @Override
            public void onStickerSelected(String selected, BrushStickerPack item) {
                selectSticker(selected);
            }
        });
        pagerAdapter.setOnCloseListener(new BrushNewFragment.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
                overridePendingTransition(0, R.anim.down_hide_anim_quick);
            }
        });
        pagerAdapter.setOnPickImageListener(new BrushNewFragment.OnPickImageListener() {
            @Override
            public void onPickImage() {
                pickImageFromGallery();
            }
        });
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Highlights the matching tab and records the page; for a user swipe,
            // scrollToPosition(-1) scrolls the strip to that recorded page.
            public void onPageSelected(int position) {
                stickerAdapter.setSelectedPosition(position);
                currentPage = position;
                if (!programmaticScroll) {
                    scrollToPosition(-1);
                }

            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupRecycler() {
        recyclerView = findViewById(R.id.myrec);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loadStickerIds();
        stickerAdapter = new StickerNewAdapter(this, visibleStickerIds);
        stickerAdapter.setOnItemListener(new StickerNewAdapter.AdapterItemListener() {
            public void onItemClick(int pos) {
                // Re-tapping the selected tab does nothing. The flag is set before setCurrentItem
                // so the page listener sees it, and scrollToPosition then clears it.
                if (pos != stickerAdapter.getSelectedPosition()) {
                    programmaticScroll = true;
                    pager.setCurrentItem(pos);
                    scrollToPosition(pos);
                }

            }
        });

        // Snaps the strip so an item settles at its center after a fling.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(stickerAdapter);
    }

    private void loadStickerIds() {
        allStickerIds = StickerIndex.listIds(appContext);
        buildVisibleIds();
    }

    /**
     * The stored order is a comma-separated list of indices into allStickerIds, e.g. "2,0" yields
     * [ids[2], ids[0]]; an empty order shows every id in its original order. A non-numeric or
     * out-of-range index throws.
     */
    private void buildVisibleIds() {
        visibleStickerIds = new ArrayList<>();
        String order = StickerIndex.storedOrder(this);
        if (TextUtils.isEmpty(order)) {
            visibleStickerIds.addAll(allStickerIds);
        } else {
            String[] indices = order.split(",");
            for (String indice : indices) {
                visibleStickerIds.add(allStickerIds.get(Integer.valueOf(indice)));
            }
        }
    }

    /**
     * -1 stands for the current page. The first and last items are scrolled to directly; any other
     * target is overshot by one item on the side away from the visible center so a neighbour stays
     * in view. Example: items 3 to 7 visible gives center 5, so target 6 scrolls to 7 and target 4
     * scrolls to 3.
     */
    private void scrollToPosition(int position) {
        position = position == -1 ? currentPage : position;
        if (position == 0 || position == visibleStickerIds.size() - 1) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            centerPosition = (layoutManager.findLastVisibleItemPosition() + layoutManager.findFirstVisibleItemPosition()) / 2;
            if (position > centerPosition) {
                recyclerView.smoothScrollToPosition(position + 1);
            } else {
                recyclerView.smoothScrollToPosition(position - 1);
            }
        }
        programmaticScroll = false;
    }

    private void pickImageFromGallery() {
        // A failure to start the picker, such as no app handling ACTION_PICK, is printed and the
        // screen stays open.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies into new collections first, because clearCaches empties the originals right after.
     */
    public void returnResultAndFinish() {
        StickerResultCache.selectedStickers = new ArrayList<>(ImageStickerUtilis.selectedStickers);
        StickerResultCache.selectedStickerMap = new HashMap<>(ImageStickerUtilis.selectedStickerMap);
        clearCaches();
        finish();
        overridePendingTransition(0, R.anim.down_hide_anim_quick);
    }

    private void selectSticker(String name) {
        // Looks up the pack for the chosen name; the returned value is not kept.
        StickerLookup.findPack(name);
    }

    public void onActivityResult(int request, int result, Intent intent) {
        // Only a successful gallery pick is handled; its uri is passed on as a string, and a pick
        // with no uri shows a toast.
        if (result == RESULT_OK) {
            if (request == REQUEST_PICK_IMAGE) {
                Uri uri = intent.getData();
                if (uri != null) {
                    Intent constructIntent = new Intent(this, ConstructNewSticActivity.class);
                    constructIntent.putExtra("uri", uri.toString());
                    startActivityForResult(constructIntent, REQUEST_CONSTRUCT_STICKER);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.imgnotexist, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guide's window goes with the screen's, restart or not.
        if (guidePopup != null) {
            guidePopup.dismiss();
        }
        // Skipped on restart, so the relaunched instance keeps the selections and the pager
        // adapter is not released.
        if (clearOnDestroy) {
            clearCaches();
            pagerAdapter.release();
            stickerAdapter = null;
            pagerAdapter = null;
            background = null;
            recyclerView = null;
            if (guidePopup != null) {
                if (guideView != null) {
                    guideView.destroyDrawingCache();
                }
                guideView = null;
                guidePopup = null;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e(LOG_TAG, "StickerForbrush========finalize: ");
    }

    /**
     * Shown only while the first-launch flag is true. The popup is built once and reused; tapping
     * it dismisses it, writes the flag false synchronously with commit, and recycles the guide
     * image.
     */
    public void showGuide() {
        if (isFirstLaunch()) {
            if (guidePopup == null) {
                guideView = LayoutInflater.from(this).inflate(R.layout.collage_picnewguide, null);
                guidePopup = new PopupWindow(guideView);
                guidePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                guidePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                guidePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                guidePopup.setOutsideTouchable(true);
                guidePopup.setTouchable(true);
                final ImageView popImage = guideView.findViewById(R.id.popimg);
                ImageLoader.with(this).load(R.drawable.collage_pic_guidesticker).into(popImage);
                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        guidePopup.dismiss();
                        SharedPreferences.Editor editor = StickerImageBrush.this.getSharedPreferences(StickerCatalog.PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putBoolean("firstinstsicker", false);
                        editor.commit();
                        BitmapLoader.recycle(popImage);
                    }
                });
            }
            guidePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private boolean isFirstLaunch() {
        SharedPreferences preferences = getSharedPreferences(StickerCatalog.PREFS_NAME, MODE_PRIVATE);
        return preferences.getBoolean("firstinstsicker", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the guide if it is showing and otherwise finishes with the slide-down
        // animation; either way it returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (guidePopup != null && guidePopup.isShowing()) {
                    guidePopup.dismiss();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.down_hide_anim_quick);
                }
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStickerSelected(String selected, BrushStickerPack item) {
        selectSticker(selected);
    }
}
