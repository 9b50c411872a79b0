/*
 * Shows a three-column grid of sticker images read from storage and hands the caller a list of
 * full-size file paths under the "data" extra. Tapping a sticker returns its path at once. Tapping
 * the first tile opens the gallery; the chosen image is first loaded to confirm it decodes, then
 * passed to DiyConstructStickerActivity, and the path that screen returns is sent back the same
 * way. The adapter reports an empty or non-empty list so the placeholder image can be toggled. The
 * close bar and the back key return RESULT_CLOSE with no data, while the static clickEnabled flag,
 * driven by scroll callbacks, gates the tap-on-empty-space exit.
 */
package grid.collage.photo.maker.lab.stickers.diy_sticker;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ads.SettingsHelper;
import com.ads.DiyStickerItem;
import com.ads.ImageLoader;
import com.common.util.EventTracker;
import com.bumptech.glide.load.DataSource;
import com.ads.LoadException;
import com.ads.ImageLoadListener;
import com.ads.ImageTarget;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.activity.TemplateFragmentActivityUtils;
import grid.collage.photo.maker.lab.stickers.diy_sticker.adapter.DiyStickerRecyAdapter;
import grid.collage.photo.maker.lab.stickers.diy_sticker.res.OnVerticalScrollListener;
import grid.collage.photo.maker.lab.stickers.diy_sticker.res.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiyStickerActivity extends TemplateFragmentActivityUtils {

    /**
     * Storage folders under the app's own folder on external storage; the small-image folder name
     * is the full-size one plus "_small", which is what lets a small path be mapped back by
     * removing that text.
     */
    public static String DIY_DIR_PATH = "/.diysticker";
    public static String DIY_SMALL_DIR_PATH = "/.diysticker_small";

    private FrameLayout contentPanel;
    private ImageView topLine;
    private DiyStickerRecyAdapter adapter;

    /**
     * Request code for the gallery pick; the construction screen uses the separate code 4132.
     */
    public static final int REQUEST_PICK = 0;
    /**
     * Paths sent back to the caller; each add to it is followed directly by finishWithResult.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private RecyclerView gridView;
    private RelativeLayout rootView;
    private ImageView initImage;

    /**
     * 参数，不操作
     */
    public static final int RESULT_NONE = 0;
    /**
     * 参数，关闭Activity
     */
    public static final int RESULT_CLOSE = 1044;

    protected void onItemsLoaded(List<String> headers, Map<String, DiyStickerItem> items) {

    }

    /**
     * The order matters: bindViews must fill gridView and initImage before setupAdapter and
     * setupListeners use them. ISSHOWDIY is set to false each time the screen is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_image_sicker);
        SettingsHelper.putBoolean(this, SettingsHelper.SettingKeys.ISSHOWDIY, false);
        bindViews();
        setupAdapter();
        setupListeners();
    }

    private void setupAdapter() {
        adapter = new DiyStickerRecyAdapter(this);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.setAdapter(adapter);

        adapter.setOnItemMessageListener(new DiyStickerRecyAdapter.OnItemMessageListener() {
            @Override
            public void onItemMessage(int msg) {
                // The adapter sends 1 when its list is empty and 0 otherwise, so the placeholder
                // shows only when there are no stickers.
                if (msg != 1) {
                    initImage.setVisibility(View.INVISIBLE);
                } else {
                    initImage.setVisibility(View.VISIBLE);
                }
            }
        });


        adapter.setOnItemClickListener(new DiyStickerRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is always the add tile, so it opens the gallery even in delete mode;
                // sticker tiles start at 1.
                if (position == 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                     /*
                     设置type为图片
                      */
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_PICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // In delete mode a tap on a sticker does nothing; only its delete icon acts.
                    if (!adapter.isDeleteMode()) {
                        // Tile positions are one ahead of list indexes, e.g. with three stickers
                        // position 2 maps to index 1; if the index falls past the list,
                        // finishWithResult still runs with no new path.
                        if (position - 1 < adapter.getStickers().size()) {
                            // Tiles point at the small copy; removing "_small" turns
                            // ".../.diysticker_small/a.png" into ".../.diysticker/a.png", the
                            // full-size file. Every "_small" in the path is removed, not just the
                            // folder's.
                            selectedPaths.add(adapter.getStickers().get(position - 1).getImageFileName().replace("_small", ""));
                        }
                        finishWithResult();
                    }
                }
            }
        });

        adapter.setOnItemLongClickListener(new DiyStickerRecyAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any tile, the add tile included, flips delete mode, and the
                // adapter rebinds every tile to show or hide the delete icons.
                adapter.setDeleteMode(!adapter.isDeleteMode());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The sticker list is read once when the adapter is built, so this reflects that scan plus
        // any deletions made since.
        if (adapter.getStickers().size() == 0) {
            initImage.setVisibility(View.VISIBLE);
        } else {
            initImage.setVisibility(View.INVISIBLE);
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /*
        没有返回数据 直接返回
         */
        if (data == null) {
            return;
        }

        // Because of the null check above, a result without an Intent is ignored in both branches
        // and the screen stays open.
        if (requestCode == REQUEST_PICK) {
            final Uri uri = data.getData();
            // The picked image is loaded into the nullimg_test view to prove it decodes; the
            // construction screen opens only from the success callback, so a URI that fails to
            // load never reaches it.
            ImageLoader.with(getApplicationContext())
                    .load(uri).listener(new ImageLoadListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable LoadException e, Object model,
                                            ImageTarget<Drawable> target, boolean isFirstResource) {
                    // A toast appears only when the failure carries an exception with a message;
                    // otherwise the failure passes silently.
                    if (e != null && e.getMessage() != null) {
                        Toast.makeText(getApplicationContext(), getText(R.string.imgload_faile),
                                Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable e, Object model, ImageTarget<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    Intent intent = new Intent(getApplicationContext(),
                            DiyConstructStickerActivity.class);
                    intent.putExtra("uri", uri.toString());
                    // Code 4132 marks this request, so its answer comes back through the branch
                    // below.
                    startActivityForResult(intent, 4132);
                    return false;
                }
            }).into((ImageView) findViewById(R.id.nullimg_test));

        } else if (data != null && requestCode == 4132) {

            // The construction screen returns the new sticker's path as a string under "data"; it
            // is forwarded in the list under the same key.
            selectedPaths.add(data.getStringExtra("data"));
            finishWithResult();
        }
    }

    /**
     * Returns with result code RESULT_NONE and the path list, then plays the slide-down exit;
     * overridePendingTransition follows finish so it replaces the default exit animation.
     */
    public void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("data", selectedPaths);
        setResult(RESULT_NONE, data);
        DiyStickerActivity.this.finish();
        DiyStickerActivity.this.overridePendingTransition(0, R.anim.down_hide_anim_quick);
    }

    /**
     * Back and the top bar both close with RESULT_CLOSE and no Intent, which sets a dismissal
     * apart from a pick.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CLOSE);
        finish();
        overridePendingTransition(0, R.anim.down_hide_anim_quick);
    }

    private void bindViews() {
        contentPanel = findViewById(R.id.contentPanel);
        topLine = findViewById(R.id.diysicker_topline);
        gridView = findViewById(R.id.diysicker_grid);
        rootView = findViewById(R.id.rootview);
        initImage = findViewById(R.id.diysticker_init);

        // The placeholder picture is loaded once here; its visibility is switched by onResume and
        // by the adapter's message callback.
        ImageLoader.with(getBaseContext()).load(R.drawable.img_yingtao).into(initImage);

        topLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CLOSE);
                DiyStickerActivity.this.finish();
                DiyStickerActivity.this.overridePendingTransition(0, R.anim.down_hide_anim_quick);
            }
        });
    }


    /**
     * This flag is static, so it is shared by every instance. Scroll callbacks set it false, and a
     * background thread sets it true 100 ms after scrolling stops, if the list is still at rest.
     * This way the tap that ends a scroll does not close the screen.
     */
    public static volatile boolean clickEnabled = true;

    private void setupListeners() {
        // Only the single-tap callback acts here; taps on tiles are handled by the adapter's own
        // listeners.
        gridView.addOnItemTouchListener(new RecyclerItemClickListener(DiyStickerActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }

            @Override
            public void onSingleTapUp(View itemView, int position) {
                // A single tap on the grid's empty part, between or below the tiles, finishes
                // without calling setResult here, and only when no scroll is in progress.
                if (clickEnabled && itemView == null) {
                    DiyStickerActivity.this.finish();
                    DiyStickerActivity.this.overridePendingTransition(0, R.anim.down_hide_anim_quick);
                }
            }
        }));
        // Each movement callback logs its state (1 up, 2 down, 4 edge) and blocks the empty-space
        // tap; a stop logs 3 and schedules the delayed re-check.
        gridView.addOnScrollListener(new OnVerticalScrollListener() {

            @Override
            public void onScrolledUp() {
                super.onScrolledUp();
                EventTracker.logEvent(DiyStickerActivity.this, "diy_sticker_scroll", "state", "1");
                clickEnabled = false;
            }

            @Override
            public void onScrolledDown() {
                super.onScrolledDown();
                EventTracker.logEvent(DiyStickerActivity.this, "diy_sticker_scroll", "state", "2");
                clickEnabled = false;
            }

            @Override
            public void onScrollStopped() {
                super.onScrollStopped();

                // re-enable taps shortly after scrolling stops
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            clickEnabled = gridView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                EventTracker.logEvent(DiyStickerActivity.this, "diy_sticker_scroll", "state", "3");
            }

            @Override
            public void onScrolledToEdge() {
                super.onScrolledToEdge();
                EventTracker.logEvent(DiyStickerActivity.this, "diy_sticker_scroll", "state", "4");
                clickEnabled = false;
            }
        });
    }
}
