/*
 * Lets the user lay picture stickers over the bitmap in EditImageDrawActivity.cropBitmap, switch
 * to a brush mode for the selected sticker, and hand back the combined image. onCreate binds the
 * views, and initData feeds the bitmap into StickerImageView and ties the seek bars, tabs and undo
 * and redo buttons to whichever sticker is selected. onResume opens the StickerImageBrush picker
 * the first time the screen appears. The picks come back through the static fields of
 * StickerResultCache, which loadStickerResult reads on the next resume and then clears. submit
 * passes the result bitmap to TempImageStore under EditImageDrawActivity.adjustImageFileName and
 * returns RESULT_OK, or RESULT_CANCELED when no sticker exists.
 */
package grid.collage.photo.maker.lab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ads.LogUtils;
import com.ads.TempImageStore;
import com.ads.StickerItem;
import com.ads.StickerResource;
import com.ads.StickerResultCache;
import com.ads.Sticker;
import com.ads.ImageLoader;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.newsticker.activity.StickerImageBrush;
import grid.collage.photo.maker.lab.view.StickerImage.StickerImageView;
import grid.collage.photo.maker.lab.view.TouchLinearLayout;
import grid.collage.photo.maker.lab.widget.CircleView;

import java.util.List;

/**
 * photo edit
 *
 */
public class AdditionStickerActivity extends TemplateFragmentActivityUtils   {

    /**
     * Public request code for callers that start this screen for a result; submit answers with
     * RESULT_OK or RESULT_CANCELED.
     */
    public static final int REQUEST_CODE = 234;

    /**
     * Labels parallel to tabButtons by index (0 alpha, 1 clear, 2 brush), so selectTab can dim a
     * button and its label together.
     */
    private TextView[] tabTexts;
    private
    View addView;
    private SeekBar brushAlphaBar;
    private TextView brushAlphaText;
    private SeekBar pictureAlphaBar;
    private TextView pictureAlphaText;
    private TouchLinearLayout bottomLayout;
    private View backButton;
    private View goButton;
    private View brushLayout;

    private ImageView alphaButton;
    private ImageView brushButton;
    private ImageView clearButton;

    /**
     * Tab icons in the same index order as tabTexts and the numbers passed to selectTab.
     */
    private
    ImageView[] tabButtons;
    private StickerImageView stickerImageView;
    private View pictureLayout;

    private SeekBar pictureSizeBar;
    private TextView pictureSizeText;
    private SeekBar brushSizeBar;
    private CircleView brushSizeView;
    private TextView alphaText;
    private TextView brushText;
    private TextView clearText;
    /**
     * True until onResume has opened the picker once; while it is true, openStickerPicker delays
     * the launch by 500 ms behind a progress dialog.
     */
    private boolean firstOpen = true;
    /**
     * Set when the picker is launched, so the next onResume loads its picks instead of opening the
     * picker again; loadStickerResult clears it.
     */
    private boolean pickerOpened = false;
    private String stickerName = "Brushsticker";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addimage_sticker);
        initViews();
    }


    /**
     * initial control
     */
    private void initViews() {
        stickerImageView = findViewById(R.id.myimg);
        addView = findViewById(R.id.addiv);
        pictureLayout = findViewById(R.id.picll);
        brushSizeView = findViewById(R.id.sizebarshow);

        brushLayout = findViewById(R.id.brushll);

        alphaButton = findViewById(R.id.btn_alpha);
        clearButton = findViewById(R.id.btn_clear);
        brushButton = findViewById(R.id.btn_brush);

        alphaText = findViewById(R.id.tv_alpha);
        clearText = findViewById(R.id.tv_clear);
        brushText = findViewById(R.id.tv_brush);
        alphaText.setTypeface(BaseApplication.defaultTypeface);
        brushText.setTypeface(BaseApplication.defaultTypeface);
        clearText.setTypeface(BaseApplication.defaultTypeface);

        bottomLayout
                = findViewById(R.id.bottomll);
        pictureSizeText = findViewById(R.id.picsizebarpos);
        brushSizeBar = findViewById(R.id.sizebar);
        pictureAlphaBar = findViewById(R.id.alpharlpicbar);
        brushAlphaBar = findViewById(R.id.alphabar);
        brushAlphaText = findViewById(R.id.alphabarpos);


        pictureAlphaText = findViewById(R.id.alpharlpicpos);
        pictureSizeBar = findViewById(R.id.picsizebar);
        // These starting positions (brush size 50, brush alpha 0, picture alpha 100) are set
        // before initData attaches the bar listeners, so they move no sticker.
        brushSizeBar.setProgress(50);
        brushAlphaBar.setProgress(0);
        pictureAlphaBar.setProgress(100);

        addView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStickerPicker();
            }
        });
        findViewById(R.id.btn_addfinish).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_addok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        goButton = findViewById(R.id.btn_go);
        backButton = findViewById(R.id.btn_back);
        goButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LogUtils.e("go");
                // Redo acts on the selected sticker's own history; the surface view is then
                // invalidated so the change is drawn at once.
                stickerImageView.getSelectedSticker().redo();
                stickerImageView.getSurfaceView().invalidate();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LogUtils.e("back");
                stickerImageView.getSelectedSticker().undo();
                stickerImageView.getSurfaceView().invalidate();
            }
        });
        // Both history buttons start disabled; initData also dims them, and only the history
        // listener enables them.
        goButton.setClickable(false);
        backButton.setClickable(false);
        initData();
    }

    /**
     * initial control after get data
     */
    private void initData() {
        // With no bitmap, or a recycled one, there is nothing to edit, so the screen closes and
        // the return keeps the rest of setup from using it.
        if (EditImageDrawActivity.cropBitmap == null
                || EditImageDrawActivity.cropBitmap.isRecycled()) {
            finish();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The canvas gets the full screen width and the screen height minus 160 units; with
        // unitSize 3 on a 1920-pixel-tall screen that is 1920 - 480 = 1440 pixels.
        stickerImageView.init(EditImageDrawActivity.cropBitmap, metrics.widthPixels,
                metrics.heightPixels - (int) (160 * BaseApplication.unitSize));
        // On each history change, a button whose action is available becomes clickable at full
        // opacity; otherwise it is disabled and dimmed to 0.2.
        stickerImageView.setHistoryListener(new Sticker.OnHistoryChangeListener() {
            @Override
            public void onHistoryChanged(boolean canRedo, boolean canUndo) {
                if (canRedo) {
                    goButton.setClickable(true);
                    goButton.setAlpha(1f);
                } else {
                    goButton.setClickable(false);
                    goButton.setAlpha(0.2f);
                }
                if (canUndo) {
                    backButton.setClickable(true);
                    backButton.setAlpha(1f);
                } else {
                    backButton.setClickable(false);
                    backButton.setAlpha(0.2f);
                }
            }
        });
        // Tab icons are loaded as squares of 26 units, so 52 by 52 pixels when unitSize is 2.
        int width = (int) (26 * BaseApplication.unitSize);
        ImageLoader.with(AdditionStickerActivity.this).load(R.drawable.btn_new_new)
                .resize(width, width).into(alphaButton);
        ImageLoader.with(AdditionStickerActivity.this).load(R.drawable.collage_clear)
                .resize(width, width).into(clearButton);
        ImageLoader.with(AdditionStickerActivity.this).load(R.drawable.collage_btn_addbrushsticker)
                .resize(width, width).into(brushButton);
        alphaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(0);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(1);
            }
        });
        brushButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(2);
            }
        });
        tabButtons = new ImageView[]{alphaButton, clearButton, brushButton};
        tabTexts = new TextView[]{alphaText, clearText, brushText};
        // The bottom controls are shown only while a sticker is selected. On selection the brush
        // alpha, picture alpha and brush size bars jump to that sticker's stored values, and their
        // change listeners run with those values.
        stickerImageView.setOnStickerChangeListener(new StickerImageView.OnStickerChangeListener() {
            @Override
            public void onStickerHidden() {
                bottomLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickerSelected() {
                bottomLayout.setVisibility(View.VISIBLE);
                Sticker selectedSticker = stickerImageView.getSelectedSticker();
                brushAlphaBar.setProgress(selectedSticker.getBrushAlpha());
                pictureAlphaBar.setProgress(selectedSticker.getPictureAlpha());
                brushSizeBar.setProgress(selectedSticker.getBrushSize());
            }
        });

        // Hidden until the first sticker is selected.
        bottomLayout
                .setVisibility(View.INVISIBLE);
        goButton.setAlpha(0.2f);
        backButton.setAlpha(0.2f);
        goButton.setClickable(false);
        backButton.setClickable(false);


        brushAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushAlphaText.setText(String.valueOf(progress));
                // The label shows the raw progress, and the same number becomes the selected
                // sticker's brush alpha.
                stickerImageView.getSelectedSticker().setBrushAlpha(progress);
            }
        });

        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The sticker gets the raw progress together with unitSize. The preview circle
                // gets progress × unitSize / 10, so progress 50 with unitSize 3 gives 15.
                stickerImageView.getSelectedSticker().setBrushSize(progress, BaseApplication.unitSize);
                brushSizeView.setSize(progress * BaseApplication.unitSize / 10);
            }
        });

        pictureAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pictureAlphaText.setText(String.valueOf(progress));
                stickerImageView.getSelectedSticker().setPictureAlpha(progress);
                // Redrawn right away so the new picture alpha shows while dragging.
                stickerImageView.getSurfaceView().invalidate();
            }
        });

        pictureSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p maps to scale 1 + 2p/100, so 0 gives 1.0, 25 gives 1.5 and 50 gives
                // 2.0; the label shows that float.
                float scale = (100 + progress * 2) / 100f;
                pictureSizeText.setText(String.valueOf(scale));
                stickerImageView.setStickerSize(scale);
            }
        });

        // Touches on the bottom bar are let through only when StickerImageView.isBottomTouchable
        // reports true.
        bottomLayout.setTouchable(new TouchLinearLayout.TouchableCallback() {
            @Override
            public boolean isTouchable() {
                return stickerImageView.isBottomTouchable();
            }
        });
        // Starts on tab 0: picture bars and the add button shown, brush mode off.
        selectTab(0);
    }

    private void openStickerPicker() {
        // The view is readied for a new sticker before the picker screen takes over.
        stickerImageView.prepareAddSticker();
        final Intent intent = new Intent(this, StickerImageBrush.class);
        // Only the first launch waits 500 ms with the progress dialog up. Launches from the add
        // button after that start at once.
        if (firstOpen) {
            showProgress();
            stickerImageView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startActivity(intent);
                    overridePendingTransition(R.anim.up_show_anim_quick,
                            R.anim.up_show_anim_quick);
                    dismissProgress();
                }
            }, 500);
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.up_show_anim_quick, R.anim.up_show_anim_quick);
        }
        // Set at once, even when the launch is still pending, so the resume after the picker
        // closes goes to loadStickerResult.
        pickerOpened = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tab labels are set on every onStart, not only once in onCreate.
        clearText.setText(R.string.brushsticker_clear);
        brushText.setText(R.string.brushsticker_brush);
        alphaText.setText(R.string.brushsticker_alpha);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the picker takes priority. Otherwise the very first resume opens the
        // picker and clears firstOpen, so later resumes do neither.
        if (pickerOpened) {
            loadStickerResult();
        } else if (firstOpen) {
            openStickerPicker();
            firstOpen = false;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * load activity result
     */
    private void loadStickerResult() {
        // Cleared first, so a later resume with no new picker visit adds nothing.
        pickerOpened = false;
        // Each name in selectedStickers is also the key of its StickerItem in selectedStickerMap;
        // stickers are added in list order.
        List<String> list = StickerResultCache.selectedStickers;
        if (list != null && list.size() > 0) {
            for (String str : list) {
                try {
                    LogUtils.e("name:" + str);
                    Bundle bundle = new Bundle();
                    // Takes the text from the last "brush_" up to the last "_"; for "a/brush_12_x"
                    // that is "brush_12". A name without "brush_" makes substring throw, which is
                    // caught and logged.
                    String temp = str.substring(str.lastIndexOf("brush_"), str.lastIndexOf("_"));
                    LogUtils.e(temp);
                    bundle.putString("onepic", temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs outside the try block, so a sticker is added even when the name parsing
                // above failed.
                addSticker(StickerResultCache.selectedStickerMap.get(str));
            }
        }
        // Both static fields are set to null, so the same picks cannot be added a second time.
        StickerResultCache.selectedStickers = null;
        StickerResultCache.selectedStickerMap = null;
    }

    /**
     * add one sticker
     */
    private void addSticker(final StickerItem sticker) {
        // A name missing from the map gives null and is skipped.
        if (sticker != null) {
            stickerImageView.addSticker(sticker.getLocalImageBitmap());
        }
    }

    /**
     * submit data
     */
    private void submit() {
        // A null or empty sticker list means there is nothing to save, so the caller gets
        // RESULT_CANCELED at once.
        if (stickerImageView.getSurfaceView().getStickers() == null
                || stickerImageView.getSurfaceView().getStickers().size() == 0) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else {
            showProgress();
            // The composite bitmap goes to TempImageStore under the file name held by
            // EditImageDrawActivity. RESULT_OK and finish follow 500 ms later, with the progress
            // dialog shown until then.
            TempImageStore.save(EditImageDrawActivity.adjustImageFileName,
                    stickerImageView.getResultBitmap());
            stickerImageView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissProgress();
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }, 500);
        }
    }


    /**
     * Highlights the given tab and dims the others to 0.2. Tab 0 shows the picture bars and the add
     * button and turns brush mode off. Tabs 1 and 2 turn brush mode on and differ only in brush
     * alpha: 0 for clear and 100 for brush.
     */
    private void selectTab(int tab) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (i == tab) {
                tabButtons[i].setAlpha(1f);
                tabTexts[i].setAlpha(1f);
            } else {
                tabButtons[i].setAlpha(0.2f);
                tabTexts[i].setAlpha(0.2f);
            }
        }
        if (tab == 0) {
            brushLayout.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.VISIBLE);
            addView.setVisibility(View.VISIBLE);
            stickerImageView.setBrushMode(false);
        } else if (tab == 1) {
            brushLayout.setVisibility(View.VISIBLE);
            pictureLayout.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            stickerImageView.setBrushMode(true);
            stickerImageView.getSelectedSticker().setBrushAlpha(0);
        } else {
            brushLayout.setVisibility(View.VISIBLE);
            pictureLayout.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            stickerImageView.setBrushMode(true);
            stickerImageView.getSelectedSticker().setBrushAlpha(100);
        }
    }


    @Override
    public void onDestroy() {
        // The sticker view's resources are released before the activity's own teardown runs.
        stickerImageView.release();
        super.onDestroy();
    }
}
