/*
 * Lets the user paint a region over the photo left in EditImageDrawActivity.tempBitmap, choosing
 * brushes from four catalogs shown in one horizontal list, plus an eraser, with undo and redo.
 * onCreate loads the bitmap, binds views, builds the adapters and then wires listeners, and that
 * order matters because each step uses fields the earlier ones set. onStart sizes the brush view
 * half a second later. On confirm the painted bitmap goes into the static resultBitmap, the view's
 * offset and size go back as result extras, and tempBitmap is cleared.
 */
package grid.collage.photo.maker.lab.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.BitmapLoader;
import com.ads.BaseView;
import com.ads.BrushListProvider;
import com.ads.BrushResource;
import com.ads.BrushResourceProvider;
import com.ads.ButtonFeedback;
import com.ads.ColorBrushProvider;
import com.ads.DensityUtils;
import com.ads.ImageLoader;
import com.ads.PatternBrushProvider;
import com.ads.StyleBrushProvider;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.brush.BrushAdapter_color;
import grid.collage.photo.maker.lab.brush.BrushSizeAdjustBar;
import grid.collage.photo.maker.lab.brush.DissolveBrushView;
import grid.collage.photo.maker.lab.brush.RecItemDecoration;

/**
 * 涂抹区域编辑
 */
public class BrushTemplateUtilsActivity extends TemplateFragmentActivityUtils {
    /**
     * Tab buttons in brushButtons order: colorTabButton is index 0, textureTabButton 1,
     * styleTabButton 2 and patternTabButton 3.
     */
    private ImageView colorTabButton, textureTabButton, styleTabButton, patternTabButton;

    private DissolveBrushView dissolveBrush;
    private ImageView imageShow;
    private Bitmap sourceBitmap;

    private View backButton, goButton, sureButton;

    private View recParent;
    private RecyclerView recyclerView;
    private ImageView eraserButton;
    private ImageView[] brushButtons;


    private BrushSizeAdjustBar sizeAdjustBar;

    /**
     * Makes the delayed sizing in onStart run at most once per instance.
     */
    private boolean initialized = false;

    /**
     * Static so the painted bitmap outlives this activity; saveAndFinish sets it, and sets it back
     * to null when nothing was painted.
     */
    public static Bitmap resultBitmap;

    /**
     * Stays 0 when the source bitmap is missing or recycled, and in that case onStart never calls
     * initSize.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * True only after the eraser is chosen; choosing a tab or tapping any brush item sets it back
     * to false.
     */
    private boolean erasing = false;

    private ColorBrushProvider colorSource;
    private BrushResourceProvider defaultBrushSource;

    /**
     * One adapter per tab; selectMode swaps them into the single RecyclerView, and each one keeps
     * its own selected brush.
     */
    private BrushAdapter_color brushPatternAdapter, brushColorAdapter, brushStyleAdapter, brushTextureAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_imagetihsh);
        loadSourceBitmap();
        bindViews();
        initAdapters();
        setListeners();
    }

    /**
     * Holds a reference to the shared bitmap rather than a copy; onDestroy only drops that
     * reference.
     */
    private void loadSourceBitmap() {
        sourceBitmap = EditImageDrawActivity.tempBitmap;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) return;
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set even without a usable source bitmap, so a later onStart never schedules
        // the sizing again.
        if (!initialized) {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                showProgress();
                // Runs 500 ms later through the brush view's handler, on the UI thread. It sizes
                // the brush view to the bitmap, then gives imageShow the same layout params so the
                // photo and the painting line up.
                dissolveBrush.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dissolveBrush.initSize(bitmapWidth, bitmapHeight);
                        dismissProgress();
                        imageShow.setImageBitmap(sourceBitmap);

                        imageShow.setLayoutParams(dissolveBrush.getLayoutParams());
                    }
                }, 500);
            }
            initialized = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks the runtime to collect garbage and run finalizers when the activity comes back from
        // being stopped.
        System.gc();
        System.runFinalization();
    }

    private void bindViews() {
        backButton = findViewById(R.id.btn_back);
        goButton = findViewById(R.id.btn_go);
        sureButton = findViewById(R.id.btn_sure);
        recParent = findViewById(R.id.recparent);
        colorTabButton = findViewById(R.id.brush);
        textureTabButton = findViewById(R.id.brush2);
        styleTabButton = findViewById(R.id.brush3);
        patternTabButton = findViewById(R.id.brush4);
        dissolveBrush = findViewById(R.id.dissolve_brush);
        View sureImage = findViewById(R.id.img_sure);
        ButtonFeedback.attach(backButton);
        ButtonFeedback.attach(goButton);
        ButtonFeedback.attach(sureButton, sureImage);


        // The starting size comes from DensityUtils.dp2px for 10. Afterwards the size bar's
        // progress value is passed through unchanged.
        dissolveBrush.setBrushSize(DensityUtils.dp2px(this, 10));
        // Ending a stroke can change what undo and redo hold, so the buttons are refreshed on
        // every touch end.
        dissolveBrush.setClickListener(new DissolveBrushView.ClickListener() {
            @Override
            public void onTouchStart() {
            }

            @Override
            public void onTouchEnd() {
                updateButtons();
            }
        });

        sizeAdjustBar = findViewById(R.id.brush_size_adjust);
        sizeAdjustBar.setListener(new BrushSizeAdjustBar.OnSizeChangeListener() {

            @Override
            public void onSizeChanged(int progress) {
                dissolveBrush.setBrushSize(progress);
            }
        });


        imageShow = findViewById(R.id.imgshow);
        eraserButton = findViewById(R.id.eraser);
        findViewById(R.id.gallery_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BrushTemplateUtilsActivity.this.finish();
            }
        });
        // Shows the starting button state: both stacks are empty at this point, so undo and redo
        // start faded and not clickable.
        updateButtons();
    }

    /**
     * 0 to 3 is a brush tab and 4 is the eraser. Because it starts at 0, tapping the colour tab
     * before any other tab does nothing.
     */
    int currentTab = 0;

    /**
     * In eraser mode it returns early when erasing is disabled or already on; otherwise it clears
     * the brush, hides the list and turns erasing on (it is false whenever the toggle is reached).
     * In tab mode it returns early when the tab is already current, and after the eraser
     * currentTab is 4, so any tab goes on. It then shows that tab's adapter, restores that
     * adapter's selected brush, and shows the list.
     */
    private void selectMode(boolean eraser, int forTab) {
        if (eraser) {
            if (dissolveBrush.isEraseDisabled() || erasing) return;
            dissolveBrush.setSelectBrushRes(null);
            recParent.setVisibility(View.GONE);
            highlightButton(forTab);
            erasing = !erasing;
        } else {
            if (currentTab == forTab) {
                return;
            }
            if (forTab == 3) {
                recyclerView.setAdapter(brushPatternAdapter);
            } else if (forTab == 2) {
                recyclerView.setAdapter(brushStyleAdapter);
            } else if (forTab == 1) {
                recyclerView.setAdapter(brushTextureAdapter);
            } else {
                recyclerView.setAdapter(brushColorAdapter);
            }

            if (forTab == 3) {
                dissolveBrush.setSelectBrushRes(brushPatternAdapter.getSelectedBrush());
            } else if (forTab == 0) {
                dissolveBrush.setSelectBrushRes(brushColorAdapter.getSelectedBrush());
            } else if (forTab == 1) {
                dissolveBrush.setSelectBrushRes(brushTextureAdapter.getSelectedBrush());
            } else {
                dissolveBrush.setSelectBrushRes(brushStyleAdapter.getSelectedBrush());
            }

            recParent.setVisibility(View.VISIBLE);
            highlightButton(forTab);
            erasing = false;
        }
        currentTab = forTab;
    }

    /**
     * The index follows brushButtons, so 4 is the eraser. The chosen button is fully opaque with a
     * bottom margin of 0; the others are at 20% alpha and pushed down by a negative margin, for
     * example -16 px when unitSize is 2. The cast needs each button to sit in a RelativeLayout.
     */
    private void highlightButton(int button) {
        for (int i = 0; i < brushButtons.length; i++) {
            if (i == button) {
                brushButtons[i].setAlpha(1.0f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) brushButtons[i].getLayoutParams();
                layoutParams.bottomMargin = 0;
                brushButtons[i].setLayoutParams(layoutParams);
            } else {
                brushButtons[i].setAlpha(0.2f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) brushButtons[i].getLayoutParams();
                layoutParams.bottomMargin = (int) (-8 * BaseApplication.unitSize);
                brushButtons[i].setLayoutParams(layoutParams);
            }
        }
    }

    private void initAdapters() {
        recyclerView = findViewById(R.id.myrec2);
        colorSource = ColorBrushProvider.getInstance(this);
        defaultBrushSource = BrushResourceProvider.getInstance(this);
        // Only the colour adapter takes the colour provider as a second source; the pattern
        // adapter gets the extra true flag.
        brushColorAdapter = new BrushAdapter_color(this, defaultBrushSource,
                colorSource);

        brushPatternAdapter = new BrushAdapter_color(this, BrushListProvider.getInstance(this), true);
        brushStyleAdapter = new BrushAdapter_color(this, StyleBrushProvider.getInstance(this));
        brushTextureAdapter = new BrushAdapter_color(this, PatternBrushProvider.getInstance(this));

        // All four listeners do the same work: they make the tapped item the active brush and
        // leave eraser mode through onBrushSelected.
        brushColorAdapter.setOnItemClickListener(new BrushAdapter_color.OnItemClickListener() {

            @Override
            public void onItemClick(int pos, BaseView entity) {
                dissolveBrush.setSelectBrushRes((BrushResource) entity);
                onBrushSelected(pos);
            }
        });
        brushPatternAdapter.setOnItemClickListener(new BrushAdapter_color.OnItemClickListener() {

            @Override
            public void onItemClick(int pos, BaseView entity) {
                dissolveBrush.setSelectBrushRes((BrushResource) entity);
                onBrushSelected(pos);
            }
        });
        brushStyleAdapter.setOnItemClickListener(new BrushAdapter_color.OnItemClickListener() {

            @Override
            public void onItemClick(int pos, BaseView entity) {
                dissolveBrush.setSelectBrushRes((BrushResource) entity);
                onBrushSelected(pos);
            }
        });
        brushTextureAdapter.setOnItemClickListener(new BrushAdapter_color.OnItemClickListener() {

            @Override
            public void onItemClick(int pos, BaseView entity) {
                dissolveBrush.setSelectBrushRes((BrushResource) entity);
                onBrushSelected(pos);
            }
        });
        // Starts on the colour tab, which matches currentTab 0 and highlightButton(0), with the
        // first default brush active.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(brushColorAdapter);
        dissolveBrush.setSelectBrushRes(defaultBrushSource.getBrush(0));
        recyclerView.addItemDecoration(new RecItemDecoration());
    }

    private void setListeners() {
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                undoOrRedo(true);
            }
        });
        goButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                undoOrRedo(false);
            }
        });

        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        eraserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(true, 4);
            }
        });


        colorTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(false, 0);
            }
        });

        textureTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(false, 1);
            }
        });

        styleTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(false, 2);
            }
        });

        patternTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(false, 3);
            }
        });

        // The order here sets the indexes that selectMode and highlightButton use; this array has
        // to exist before highlightButton runs just below.
        brushButtons = new ImageView[]{colorTabButton, textureTabButton, styleTabButton, patternTabButton, eraserButton};
        // Icons are scaled to 30 by 36 units of BaseApplication.unitSize, for example 60 by 72 px
        // when unitSize is 2.
        int imageWidth = (int) (30 * BaseApplication.unitSize);
        int imageHeight = (int) (36 * BaseApplication.unitSize);
        ImageLoader.with(this).load(R.drawable.collage_btn_brush).resize(imageWidth, imageHeight).into(colorTabButton);
        ImageLoader.with(this).load(R.drawable.collage_btn_brush2).resize(imageWidth, imageHeight).into(textureTabButton);
        ImageLoader.with(this).load(R.drawable.collage_3brush).resize(imageWidth, imageHeight).into(styleTabButton);
        ImageLoader.with(this).load(R.drawable.collage_4brush).resize(imageWidth, imageHeight).into(patternTabButton);
        ImageLoader.with(this).load(R.drawable.collage_bt_erase).resize(imageWidth, imageHeight).into(eraserButton);
        highlightButton(0);

    }

    /**
     * true undoes and false redoes. The buttons are refreshed afterwards because either action
     * moves a step from one stack to the other.
     */
    private void undoOrRedo(boolean undo) {
        if (undo) {
            dissolveBrush.undo();
        } else {
            dissolveBrush.redo();
        }
        updateButtons();
    }

    public void onBrushSelected(int pos) {
        erasing = false;
    }

    /**
     * Each button is faded and made unclickable when its stack is empty. When the redo stack is
     * empty in eraser mode, the eraser icon is also set back to its normal drawable.
     */
    private void updateButtons() {
        if (dissolveBrush.isRedoEmpty()) {
            goButton.setAlpha(0.2f);
            goButton.setClickable(false);
            if (erasing) {
                eraserButton.setImageResource(R.drawable.collage_bt_erase);
            }
        } else {
            goButton.setAlpha(1.0f);
            goButton.setClickable(true);
        }

        if (dissolveBrush.isUndoEmpty()) {
            backButton.setAlpha(0.2f);
            backButton.setClickable(false);
        } else {
            backButton.setAlpha(1.0f);
            backButton.setClickable(true);
        }
    }


    private void saveAndFinish() {
        // If there is no usable result, the activity finishes without setResult, so the caller
        // gets RESULT_CANCELED.
        resultBitmap = dissolveBrush.getResult(20);
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            EditImageDrawActivity.tempBitmap = null;
            finish();
            return;
        }
        boolean empty = false;
        try {
            // A newly created bitmap of the same size and config has all pixels zero. sameAs with
            // it is true only when nothing was painted. If allocation fails, empty stays false and
            // the result is still returned.
            empty = resultBitmap.sameAs(Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), resultBitmap.getConfig()));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (empty) {
            resultBitmap = null;
            EditImageDrawActivity.tempBitmap = null;
            finish();
            return;
        }
        Intent intent = new Intent();
        // The extras are the painted area's offset inside the brush view and the view's full width
        // and height as floats, so the caller can map the area back onto its own image.
        intent.putExtra("topx", dissolveBrush.topX);
        intent.putExtra("topy", dissolveBrush.topY);
        intent.putExtra("allx", (float) dissolveBrush.getWidth());
        intent.putExtra("ally", (float) dissolveBrush.getHeight());
        setResult(RESULT_OK, intent);
        EditImageDrawActivity.tempBitmap = null;
        finish();

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Frees the brush view's resources and the bitmap shown in imageShow, then drops the source
     * reference; resultBitmap is left for the caller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dissolveBrush != null) {
            dissolveBrush.release();
        }
        BitmapLoader.recycle(imageShow);
        this.sourceBitmap = null;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
