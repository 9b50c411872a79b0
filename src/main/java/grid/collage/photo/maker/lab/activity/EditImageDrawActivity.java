package grid.collage.photo.maker.lab.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.AdEventListener;
import com.ads.AdHandle;
import com.ads.AdManager;
import com.ads.AdjustFilterCallback;
import com.ads.AdjustItem;
import com.ads.AppPackages;
import com.ads.AppState;
import com.ads.BackgroundInfo;
import com.ads.BackgroundRes;
import com.ads.BackgroundStore;
import com.ads.BaseView;
import com.ads.BitmapCallback;
import com.ads.BitmapItem;
import com.ads.BitmapLoader;
import com.ads.BlurUtils;
import com.ads.ButtonFeedback;
import com.ads.CollageGenerator;
import com.ads.ColorPickerDialog;
import com.ads.DensityUtils;
import com.ads.DiyHolder;
import com.ads.DiySticker;
import com.ads.EditorListener;
import com.ads.EventLogger;
import com.ads.ExecutorHolder;
import com.ads.ExitDialog;
import com.ads.FilterGroup;
import com.ads.FilterLoader;
import com.ads.FilterOption;
import com.ads.FilterType;
import com.ads.FrameData;
import com.ads.FrameRules;
import com.ads.GroupLoader;
import com.ads.IconBuilder;
import com.ads.ImageCropper;
import com.ads.ImageDecoder;
import com.ads.ImageLoader;
import com.ads.ImageProcessor;
import com.ads.InterstitialAdHandle;
import com.ads.LayoutBuilder;
import com.ads.LocalSticker;
import com.ads.LutFilter;
import com.ads.MediaListener;
import com.ads.PendingSwap;
import com.ads.PreferenceStore;
import com.ads.Puzzle;
import com.ads.PuzzleBuilder;
import com.ads.ResourceCleaner;
import com.ads.ScaleItem;
import com.ads.ScreenConfig;
import com.ads.ScreenMetrics;
import com.ads.SettingsHelper;
import com.ads.BitmapHolder;
import com.ads.ActivityInitializer;
import com.ads.StickerRepository;
import com.ads.OnTextStickerEditListener;
import com.ads.StickerGroup;
import com.ads.StickerItem;
import com.ads.StickerLayer;
import com.ads.StickerRegistry;
import com.ads.StickerResultCache;
import com.ads.StickerText;
import com.ads.StoreLauncher;
import com.ads.TempImageStore;
import com.ads.TextSticker;
import com.ads.TextStyler;
import com.ads.ThemeType;
import com.ads.ThumbnailCallback;
import com.ads.ThumbnailLoader;
import com.ads.ViewAnimator;
import com.ads.ViewMetrics;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.brush.RecItemDecoration;
import grid.collage.photo.maker.lab.cropview.CropImageView;
import grid.collage.photo.maker.lab.lib.instatextview.edit.TextFixedView;
import grid.collage.photo.maker.lab.lib.instatextview.textview.EditColorView;
import grid.collage.photo.maker.lab.lib.instatextview.textview.InstaTextView;
import grid.collage.photo.maker.lab.lib.instatextview.textview.SettingView;
import grid.collage.photo.maker.lab.mediapicker.MediaItem;
import grid.collage.photo.maker.lab.newsticker.activity.ToloadUtilsActivity;
import grid.collage.photo.maker.lab.newsticker.collagelib.CollageView;
import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;
import grid.collage.photo.maker.lab.stickers.CollageStickerView;
import grid.collage.photo.maker.lab.stickers.activity.ListHotStickerActivity;
import grid.collage.photo.maker.lab.stickers.adapter.CollageBarStickerViewItemAdapter;
import grid.collage.photo.maker.lab.stickers.diy_sticker.DiyStickerActivity;
import grid.collage.photo.maker.lab.view.AdjustFilterView.AdjustFilterView;
import grid.collage.photo.maker.lab.view.CollageOperationView;
import grid.collage.photo.maker.lab.widget.AdjustBarView;
import grid.collage.photo.maker.lab.widget.AdjustFilterLayout;
import grid.collage.photo.maker.lab.widget.BottomBarViewNew;
import grid.collage.photo.maker.lab.widget.FilterBarView;
import grid.collage.photo.maker.lab.widget.SinglePicBarView;
import grid.collage.photo.maker.lab.widget.SinglePicBarView_Diy;
import grid.collage.photo.maker.lab.widget.adapters.FramerColorAdapter;
import grid.collage.photo.maker.lab.widget.adapters.IconListAdapter;
import grid.collage.photo.maker.lab.widget.bg.CollageBackgroundBar;
import grid.collage.photo.maker.lab.widget.frame.FrameViewNew;
import grid.collage.photo.maker.lab.widget.frame.FramerAdapter;
import grid.collage.photo.maker.lab.widget.scale.ScaleEditAdapter;
import grid.collage.photo.maker.lab.widget.scale.ScaleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Implements several callback interfaces so that the views and adapters it creates call straight
 * back into it. onClick handles the cancel and confirm buttons, onBottomItemClick the bottom bar,
 * onTemplateClick the layout thumbnail list, and onEditTextSticker taps on text stickers.
 * onItemClick, onMediaItemClick and onBackStackChanged are empty.
 */
public class EditImageDrawActivity extends TemplateFragmentActivityUtils implements FragmentManager.OnBackStackChangedListener,
        View.OnClickListener, EditorListener, OnTextStickerEditListener, MediaListener,
        IconListAdapter.TemplateClickListener {

    public static String cachedPath;
    public static String cachedName;
    public static String cachedTag;
    /**
     * Cap checked in onStickerSelected: once the surface holds 20 stickers, a toast formatted with
     * this number is shown and nothing is added.
     */
    private static final int STICKER_LIMIT = 20;
    /**
     * Request code for the gallery picker opened from the background bar. The returned URI is
     * decoded at ScreenConfig.getUnit() and set as the picture background, which also sets
     * backgroundFromGallery.
     */
    public static int pickBgRequestCode = 6;
    /**
     * Request code for the add-image picker. A returned URI is appended to imageUris, and the list
     * is pushed to the collage with setUriList.
     */
    public static int addImageRequestCode = 7;
    /**
     * Snapshot of the collage at its current width, taken in startBrush for the brush screen to
     * draw over. It is set to null on every activity result and in onDestroy, so it only lives
     * while the brush screen is open.
     */
    public static Bitmap tempBitmap;
    /**
     * TempImageStore key for the unflipped one-picture image. applyTemplate and the brush-sticker
     * editor's result write it; saveFlippedBitmap and openAdditionSticker read it.
     */
    public static final String onPicCacheKey = "onpic_cacheone";
    /**
     * Key for the same image with the current flip and mirror applied. The crop, filter and adjust
     * paths read this key instead of onPicCacheKey so the flips survive those edits.
     */
    public static final String flippedPicCacheKey = "onpic_cacheone2";
    /**
     * File name under which the crop and adjust screens leave their output. onActivityResult and
     * onAdjustReturned load the new bitmap from TempImageStore under this name.
     */
    public static String adjustImageFileName = "fotocollagepic_adjust.jpg";
    /**
     * Bitmap handed to the crop, adjust and brush-sticker screens; it is filled just before each
     * of them starts. It is set to null on every activity result and in onDestroy.
     */
    public static Bitmap cropBitmap;
    public static boolean shareFromOnePic;
    public static String restartChoosePicKey = "restartchoosepic";
    Toast toast;
    CollageStickerView stickerView;
    StickerRepository stickerData;
    private CollageOperationView collageView;
    private FrameLayout collageAdFrame;
    private FramerColorAdapter framerColorAdapter;
    private RecyclerView colorRecycler;
    private View adView;
    /**
     * Filter id last chosen in PuzzleFilterListener. Choosing the same nonzero id twice in a row
     * opens the strength slider instead of filtering the cell again.
     */
    private int puzzleFilterIndex;
    /**
     * Strength set by the filter slider. It is reset to 100 whenever a new filter is applied and
     * goes through lerp, so 100 becomes 1.0 and 40 becomes 0.4.
     */
    private int filterAdjustValue;
    private TextView filterBottomTv;
    private FilterBarView filterBar;
    private View filterBottomBt;
    private RelativeLayout filterMenu;
    private FrameLayout filterParent;
    private TextView bottomTextView;
    private View bottomView;
    private RelativeLayout framerParent;
    private View framerColorBt;
    private AdjustBarView adjustBar;
    private AdjustFilterLayout adjustFilterLayout;
    private AdjustFilterView adjustFilterView;
    private View adjustBottomBt;
    private RelativeLayout adjustFilterMenu;
    private LinearLayout adjustParent;
    /**
     * Filter id last chosen in FilterBarListener. It plays the same role as puzzleFilterIndex, for
     * filters applied to the whole canvas.
     */
    private int lastFilterIndex;
    /**
     * Set true when the bottom-bar filter entry is used and false when a collage cell is selected.
     * applyAdjustment receives it as applyToAll, so the slider affects every cell or only the
     * selected one.
     */
    private boolean filterSelected;
    /**
     * URI of the image the default background came from, or the one returned by
     * collageView.getBguri() during a blur refresh.
     */
    private Uri bgUri;
    private ImageView borderTv;
    private BottomBarViewNew bottomBar;
    private View bottomBt;
    private RelativeLayout bottomMenu;
    private RelativeLayout bottomParents;
    private View layoutMark;
    private View ratioMark;
    private View borderMark;
    private LinearLayout bottomLayout;
    /**
     * One icon Puzzle per layout group for the current image count. It is built in onStart and
     * rebuilt by refreshIconList with resetLayouts, and it is indexed by currentLayoutIndex, for
     * example in replaceImage.
     */
    private ArrayList<Puzzle> puzzleIcons;
    private ImageView ratioTv;
    private FrameLayout rootLayout;
    private View scaleBottomBt;
    private RelativeLayout scaleMenu;
    private LinearLayout scaleParent;
    private RelativeLayout secondaryMenu;
    private DiySticker selectedSticker;
    private LinearLayout shadowLayout;
    private SinglePicBarView singlePicBar;
    private SinglePicBarView_Diy singlePicBarDiy;
    private LinearLayout singleParent;
    private View squareTopBar;
    private ArrayList<String> imagePaths;
    /**
     * Screen unit from ScreenConfig, read once in onCreate; calcPadding divides it to get the
     * thumbnail padding.
     */
    private int screenUnit;
    /**
     * Index into the layout groups loaded for the current image count. onCreate picks it,
     * onTemplateClick changes it, and saveLayoutIndex stores it under the count.
     */
    private int currentLayoutIndex;
    private RelativeLayout filterToolLayout;
    private ArrayList<Uri> imageUris;
    private View placeholderView1;
    private View placeholderView2;
    private LinearLayout stickerParent;
    private LinearLayout stickerBottomBt;
    private LinearLayout bottomThreeLayout;
    private RelativeLayout framerColorLayout;
    private LutFilter currentFilter;
    private View hideBottom;
    private View hideTop;
    private IconListAdapter iconAdapter;
    private RecyclerView iconListView;
    private InstaTextView textView;
    private ImageView layoutTv;
    private LinearLayout menuParent;
    private FrameLayout adContainer;
    /**
     * The width and height below are captured only when setCanvasRatio is called with 0:0. The
     * scale listener uses them as the old size when the one picture leaves full-image mode.
     */
    private float canvasWidth;
    private float canvasHeight;
    private AdjustFilterCallback bgActionListener;
    private TextView scaleBottomLabel;
    private FrameLayout stickerMenu;
    private String stickerGroupName;
    private String isMoreValue;
    private String isCameraValue;
    private PopupWindow dialogPopup;
    private CollageBackgroundBar backgroundBar;
    ColorPickerDialog colorPickerDialog;
    FilterBarListener filterListener;
    PuzzleFilterListener puzzleFilterListener;
    LinearLayout filterCancelView;
    FrameData selectedBgItem;
    FrameViewNew frameView;
    BackgroundRes backgroundRes;
    FramerAdapter.FrameListener frameClickListener;
    ScaleLayout scaleLayout;
    ScaleEditAdapter.ScaleListener scaleListener;
    private String clickOptionsLabel = "Click Options";
    private String clickToolBarLabel = "Click ToolBar";
    private int availableHeight = 0;
    private int screenWidth = 0;
    private String backgroundNewLabel = "Background New";
    private String singleBarLabel = "SinglePicBar";
    private Boolean hasPendingStickers = false;
    private FilterType filterType = FilterType.NOFILTER;
    /**
     * A RESULT_OK with this request code clears the default theme's background ad flag through
     * dismissBgAd.
     */
    private int adRequestCode = 222;
    /**
     * Blur slider progress, starting at 13. It seeds AdjustFilterLayout and is passed to applyBlur
     * when the one picture moves from full-image mode to a sticker.
     */
    private int adjustProgress = 13;
    private ThemeType defaultTheme = ThemeType.DESSERT;
    /**
     * Counter stepped by switchBorderType; the style actually used is borderType % 4.
     */
    int borderType = 0;
    /**
     * Debounce flags. Each one is cleared when its action starts and set back by a delayed
     * runnable on the handler: 500 ms for DIY taps and general clicks, 2000 ms for the brush.
     */
    private boolean canClickDiy = true;
    private boolean canClick = true;
    private boolean canBrush = true;
    private boolean bgColorChanged = false;
    private int firstColorMode = 0;
    private int secondColorMode = 1;
    private String colorLabel = "color";
    private int colorSelection = 0;
    boolean flipVertical = false;
    /**
     * Set by onFrameAdCheck for an ad frame when ads have not been bought. While it is true, the
     * back key closes the frame view before anything else.
     */
    private boolean frameAdPending = false;
    /**
     * Request code for the frame download screen opened from the frame menu; a RESULT_OK runs
     * dismissFrameAd.
     */
    private int toolRequestCode = 333;
    // Message 1 opens the DIY sticker screen
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                shadowLayout.setVisibility(View.VISIBLE);
                // Request code 0 makes onActivityResult pass the returned data extra, a list of
                // sticker file paths, to addStickerPaths.
                startActivityForResult(new Intent(getApplicationContext(), DiyStickerActivity.class), 0);
                overridePendingTransition(R.anim.up_show_anim_quick, R.anim.up_show_anim_quick);
            }
        }
    };
    private boolean backgroundFromGallery = false;
    /**
     * Stays true until the first onResume that has images applies the template. It gates the
     * one-time work in onStart and onResume and the background choice in applyTemplate.
     */
    private boolean needsInit = true;
    private boolean bottomItemClicked = false;
    private boolean inSquareCamera = false;
    private boolean shadowEnabled = true;
    private boolean unusedFlagA = false;
    private boolean shadowChanged = false;
    /**
     * Mode flags read once in onCreate. When both are set, onCreate takes the DIY branch when it
     * sets editMode and the canvas ratio.
     */
    private boolean isDiyMode = false;
    private boolean isOnePicMode = false;
    private boolean bgFromDefault = false;
    /**
     * True from showMenuFor until hideCurrentMenu. While it is set, the back key and
     * closeOpenPanels close the menu before anything else.
     */
    private boolean menuOpen = false;
    private String usePicNumPrefName = "usepicnum";
    boolean flipHorizontal = false;
    /**
     * Canvas mode: onCreate sets 2 for DIY, 1 for one picture and 0 for collages, and a scale
     * selection replaces it with the chosen index. In one-picture mode, 0 makes the picture the
     * canvas background, and the flip, crop and filter paths test for that case.
     */
    int editMode = 0;
    /**
     * Order of the cell last sent to the adjust screen. getCurrentImageLayout falls back to it
     * when the collage has no selected layout.
     */
    private int selectedImageOrder = 0;
    private final int brushRequestCode = 1111;
    private boolean canCrop = false;
    /**
     * Taps on the sticker entry since another bottom item was used. From the second tap on, the
     * sticker view is rebuilt.
     */
    private int stickerClickCount = 0;
    /**
     * Set when the back interstitial closes or is skipped. finishIfPending clears it and finishes
     * the screen, either at once or on the next onResume.
     */
    private boolean finishAfterAd = false;

    /**
     * Each listed cancel or confirm button closes the open menu, subject to the 500 ms click
     * debounce. Any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.adjust_cancel:
            case R.id.adjustbottombt:
            case R.id.bottombt:
            case R.id.bottombt_cancel:
            case R.id.filter_cancel:
            case R.id.filterbottombt:
            case R.id.framercolor_cancel:
            case R.id.scale_cancel:
            case R.id.scalebottombt:
            case R.id.sticker_bottombt:
            case R.id.sticker_cancel:
                if (tryAcquireClick()) {
                    hideCurrentMenu();
                }
                return;
        }
    }

    /**
     * Reads the launch inputs and the mode, picks the starting canvas ratio and layout, then binds
     * the views. The picture set comes from one of three places: a shared ACTION_SEND image, the
     * intent data or the picker's first URI in one-picture mode, or the picker's or camera's
     * static URI lists for collages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_newtemplate);
        BaseApplication.registerActivity(this, "Two");

        Intent intent = getIntent();
        StickerRegistry.from(this);

        String action = intent.getAction();
        String type = intent.getType();
        isMoreValue = intent.getStringExtra("isMore");
        isCameraValue = intent.getStringExtra("isCamera");
        inSquareCamera = intent.getBooleanExtra("isInSquaeCamera", false);
        isDiyMode = intent.getBooleanExtra(BaseApplication.diyFlag, false);
        stickerGroupName = getIntent().getStringExtra("sticker_group_name");
        // The && binds before ||, so one-picture mode is chosen when the app name matches and
        // exactly one URI was picked, or whenever the screen is launched from the square camera.
        if (BaseApplication.getAppName().equals("PhotoEditor") && SelectImageActivity.selectedUris.size() == 1 || inSquareCamera) {
            isOnePicMode = true;
        } else {
            isOnePicMode = intent.getBooleanExtra(BaseApplication.onePicFlag, false);
        }

        // A shared image arrives as one URI in EXTRA_STREAM. Without it, or for a non-image type,
        // the screen is finished and nothing is set up.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The shared URI is kept both as a string in imagePaths and as a parsed Uri in
                    // imageUris. The loop converts that single entry.
                    imagePaths = new ArrayList<String>();
                    imagePaths.add(imageUri.toString());

                    imageUris = new ArrayList<Uri>();
                    for (int i = 0; i < imagePaths.size(); i++) {
                        imageUris.add(Uri.parse(imagePaths.get(i)));
                    }
                    Log.e("=====\u56fe\u7247\u7f16\u8f91222---", "======" + imagePaths.toString());
                }
            }
            if (imageUris == null) {
                finish();
                return;
            }
        } else {
            if (isOnePicMode) {
                imageUris = new ArrayList<Uri>();
                // An explicit data URI takes precedence; otherwise the first URI picked in
                // SelectImageActivity is used.
                Uri uri = intent.getData() != null ? intent.getData() : SelectImageActivity.selectedUris.get(0);
                imageUris.add(uri);
            } else {
                // Without a uris extra, onCreate returns here before any views are bound or the
                // canvas is sized, and imageUris stays null.
                imagePaths = intent.getStringArrayListExtra("uris");
                if (imagePaths == null) return;
                if ((isCameraValue != null) && (isCameraValue.equals("Yes"))) {
                    // Shallow copies are taken so that later edits to imageUris, such as swaps,
                    // additions and replacements, leave the static selection lists unchanged.
                    imageUris = (ArrayList<Uri>) HomeMagicCollageActivity.capturedUris.clone();
                } else {
                    imageUris = (ArrayList<Uri>) SelectImageActivity.selectedUris.clone();
                }
            }

            // An empty list shows a warning and goes back to the picker, which finishes this
            // screen.
            if (imageUris == null || imageUris.size() == 0) {
                Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                goToSelectImage(false);
            }
        }

        // availableHeight starts out equal to the screen width, which suits a square canvas.
        // setCanvasRatio recomputes it only for portrait ratios.
        screenUnit = ScreenConfig.getUnit();
        screenWidth = DensityUtils.getScreenWidth(this);
        availableHeight = screenWidth;

        // DIY mode starts at 3:4 with editMode 2, one picture at 1:1 with editMode 1, and collages
        // at 1:1 with editMode 0. The label suffix separates the modes in the click events.
        if (isDiyMode) {
            editMode = 2;
            setCanvasRatio(3.0f, 4.0f);
            clickOptionsLabel += "diy";
        } else if (isOnePicMode) {
            editMode = 1;
            setCanvasRatio(1.0f, 1.0f);
            clickOptionsLabel += "picone";
        } else {
            editMode = 0;
            setCanvasRatio(1.0f, 1.0f);
        }

        // Only collages use a layout index. A value of -1 means nothing was stored and selects the
        // default for the image count.
        if (!(isDiyMode || isOnePicMode)) {
            currentLayoutIndex = getSavedLayoutIndex();
            if (currentLayoutIndex == -1) {
                currentLayoutIndex = getDefaultLayout();
            }
        }

        // initViews must run first: loadStickerData, the lifecycle methods and every menu use the
        // views it binds. It also reads imageUris.size().
        initViews();
        loadStickerData();
        ActivityInitializer.init(this);

        // The DIY sticker folder check runs on a background thread until syncDiyStickerFiles
        // records that it is done.
        boolean diySynced = SettingsHelper.getBoolean(getBaseContext(), SettingsHelper.SettingKeys.ISUPDATE_DIYSTIKCER, false);
        if (!diySynced) {
            new Thread() {
                @Override
                public void run() {
                    syncDiyStickerFiles();
                }
            }.start();
        }

        // The back-press interstitial starts loading now so onBackPressed can show it once it is
        // ready.
        preloadAds();
    }

    /**
     * Cycles the selected DIY sticker through four border styles. The pre-increment makes
     * successive calls use 1, 2, 3, 0, 1 and so on. With nothing selected, a default sticker is
     * selected first; if there is still none, nothing changes. The background image view gets the
     * same style and counts as in use only while editMode is 0.
     */
    private void switchBorderType() {
        if (collageView.getSelectedDiySticker() == null) {
            collageView.selectDefaultDiySticker();
        }
        if (collageView.getSelectedDiySticker() != null) {
            collageView.getSelectedDiySticker().setBorderType(++borderType % 4);
            collageView.getSurfaceView().invalidate();
            if (editMode == 0) {
                collageView.getBgImageView().setInUse(true);
            } else {
                collageView.getBgImageView().setInUse(false);
            }
            collageView.getBgImageView().setBorderType(borderType % 4);
        }
    }

    /**
     * Compares the full-size and small DIY sticker folders on external storage, creating either
     * one if it is absent. Equal file counts mark the check done. Any other result deletes every
     * full-size file and still marks it done, so 5 large files against 3 small ones leaves no
     * large files. If the full-size folder cannot be listed, the method returns without setting
     * the flag, and the check runs again on the next launch.
     */
    private void syncDiyStickerFiles() {
        String appName = AppPackages.getAppName(getBaseContext().getPackageName());
        String diyDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + appName + DiyStickerActivity.DIY_DIR_PATH;
        String diySmallDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + appName + DiyStickerActivity.DIY_SMALL_DIR_PATH;
        File dirDiy = new File(diyDirPath);
        File dirDiySmall = new File(diySmallDirPath);
        if (!dirDiySmall.exists()) {
            try {
                dirDiySmall.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!dirDiy.exists()) {
            try {
                dirDiy.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // listFiles returns null when the path is not a readable directory, for example when
        // mkdirs could not create it.
        File[] listFiles = dirDiy.listFiles();
        if (listFiles == null) {
            return;
        }

        File[] smallFiles = dirDiySmall.listFiles();
        if (smallFiles != null) {
            try {
                if (listFiles.length == smallFiles.length) {
                    SettingsHelper.putBoolean(getBaseContext(), SettingsHelper.SettingKeys.ISUPDATE_DIYSTIKCER, true);
                    return;
                }

                for (int i = 0; i < listFiles.length; i++) {
                    TempImageStore.deleteFile(listFiles[i].getPath());
                }
                SettingsHelper.putBoolean(getBaseContext(), SettingsHelper.SettingKeys.ISUPDATE_DIYSTIKCER, true);
            } catch (Exception e) {
                e.printStackTrace();
                SettingsHelper.putBoolean(getBaseContext(), SettingsHelper.SettingKeys.ISUPDATE_DIYSTIKCER, true);
            }
        } else {
            for (int i = 0; i < listFiles.length; i++) {
                TempImageStore.deleteFile(listFiles[i].getPath());
            }
            SettingsHelper.putBoolean(getBaseContext(), SettingsHelper.SettingKeys.ISUPDATE_DIYSTIKCER, true);
        }
    }

    /**
     * Opens the brush screen over a snapshot of the collage. The selection is cleared before the
     * snapshot is taken, so the snapshot shows the canvas without a selection. canBrush blocks
     * further launches for 2 seconds, and the result returns with brushRequestCode.
     */
    private void startBrush() {
        Intent intent = new Intent(getApplicationContext(), BrushTemplateUtilsActivity.class);
        if (canBrush) {
            if (tempBitmap != null) {
                tempBitmap = null;
            }
            collageView.clearSelection();
            tempBitmap = collageView.snapshot(collageView.getWidth()); // 用于笔刷的背景图片
            startActivityForResult(intent, brushRequestCode);
            canBrush = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canBrush = true;
                }
            }, 2000);
        }
    }

    /**
     * Builds the canvas for the current mode. DIY and one-picture modes hand the URIs to the DIY
     * editor. Collage mode builds a Puzzle from the layout group at currentLayoutIndex, applies
     * any queued swap, sets the images and chooses an initial background. It runs on the first
     * resume, on a layout change, and on a ratio change in collage mode.
     */
    private void applyTemplate() {
        if (isDiyMode || isOnePicMode) {
            ResourceCleaner.release();
            collageView.setDiyEditor(true);
            collageView.setOnePic(isOnePicMode);
            collageView.setDiyUris(imageUris);

            if (isDiyMode) {
                // DIY mode keeps a background resource that is already set and otherwise uses a
                // theme background. One-picture mode clears the resource so the picture itself
                // forms the canvas.
                BaseView back = BackgroundStore.from(BaseApplication.appContext).getThemeBackground(3, ThemeType.SCRUB);
                if (collageView.getBackgroundRes() == null) {
                    collageView.setBackgroundRes((BackgroundRes) back);
                }
            } else {
                collageView.setBackgroundRes(null);
            }

            collageView.initDiyCanvas();
            // Crop, filter and the brush-sticker editor read the one picture from these caches.
            Bitmap onePic = isOnePicMode && !collageView.getSurfaceView().getDiyStickers().isEmpty()
                    ? collageView.getSurfaceView().getDiyStickers().get(0).getSticker().getBitmap() : null;
            if (onePic != null) {
                TempImageStore.save(onPicCacheKey, onePic);
                saveFlippedBitmap();
            }

            collageView.resetCanvas();
        } else {
            collageView.setDiyEditor(false);

            LayoutBuilder layoutBuilder = new LayoutBuilder();
            // The groups are loaded for the image count, so currentLayoutIndex must be valid for
            // that count: with 3 images it indexes the 3-image groups.
            StickerGroup group = GroupLoader.from(getApplication()).load(imageUris.size()).get(currentLayoutIndex);
            PuzzleBuilder puzzleBuilder = new PuzzleBuilder(getApplication());
            layoutBuilder.apply(group.getLayoutType(), puzzleBuilder);

            Puzzle puzzle = puzzleBuilder.build();
            collageView.setPuzzle(puzzle);
            puzzle.setName(group.getName());
            BackgroundInfo bgInfo = puzzle.getBackgroundInfo();
            BackgroundStore bgStore = BackgroundStore.from(getApplicationContext());

            // Swap the two images queued for exchange
            if (PendingSwap.uris.size() != 0) {
                // An index stays 0 when its URI is not found, so if neither URI is found the swap
                // of 0 with 0 changes nothing. PendingSwap is cleared afterwards so the swap
                // happens only once.
                int from = 0;
                int to = 0;
                for (int i = 0; i < imageUris.size(); i++) {
                    if (imageUris.get(i) != null) {
                        if (PendingSwap.uris.get(0) != null && imageUris.get(i).toString().equals(PendingSwap.uris.get(0).toString())) {
                            from = i;
                        }
                        if (PendingSwap.uris.get(1) != null && imageUris.get(i).toString().equals(PendingSwap.uris.get(1).toString())) {
                            to = i;
                        }
                    }
                }
                Collections.swap(imageUris, from, to);
                PendingSwap.uris.clear();
            }
            collageView.setImages(imageUris);
            // The shadow is applied only to a single image on a layout index below 17, and only
            // for collages. In every other collage case it is turned off.
            if (currentLayoutIndex < 17 && imageUris.size() == 1) {
                if (!isDiyMode && !isOnePicMode) {
                    collageView.setShadow(shadowEnabled);
                }
            } else {
                if (!isDiyMode && !isOnePicMode) {
                    collageView.setShadow(false);
                }
            }

            // The background is chosen only before the first resume. A background picked from the
            // gallery is left as it is. Otherwise, with no resource set yet, the puzzle's own
            // background index is used when it has one, and background 0 when it does not; in that
            // case the first image is recorded in bgUri and bgFromDefault is set.
            if (needsInit) {
                if (backgroundFromGallery) {
                    if (collageView != null && bottomBar != null && collageView.getBackgroundRes() == null) {
                        if (bgInfo != null) {
                            bgInfo.hasBackground();
                        }
                    }
                } else {
                    if (collageView != null && bottomBar != null && collageView.getBackgroundRes() == null) {
                        if (bgInfo != null && bgInfo.hasBackground()) {
                            collageView.setBackgroundRes((BackgroundRes) bgStore.getBackground(bgInfo.getBackgroundIndex()));
                        } else {
                            collageView.setBackgroundRes((BackgroundRes) bgStore.getBackground(0));
                            bgUri = imageUris.get(0);
                            bgFromDefault = true;
                        }
                    } else if (collageView != null && bottomBar != null) {
                        collageView.setBackgroundRes(collageView.getBackgroundRes());
                    }
                }
            }
        }
    }

    /**
     * Binds the views by id and wires the three top tabs and every cancel button to this activity.
     * It builds the bottom bar for the current mode and sets the initial shadow state. It needs
     * imageUris to be non-null, since it calls size() on it.
     */
    private void initViews() {
        bottomThreeLayout = findViewById(R.id.ll_bottom_three);
        scaleBottomLabel = findViewById(R.id.scalebottom_bl);
        stickerParent = findViewById(R.id.sticker_parent);
        stickerMenu = findViewById(R.id.sticker_menu);
        rootLayout = findViewById(R.id.root_layout);
        collageAdFrame = findViewById(R.id.collage_ad);
        shadowLayout = findViewById(R.id.shadow_lin);
        squareTopBar = findViewById(R.id.square_top_bar);
        bottomParents = findViewById(R.id.bottomparents);
        scaleMenu = findViewById(R.id.scalemenu);
        filterMenu = findViewById(R.id.filtermenu);
        adjustFilterMenu = findViewById(R.id.adjustfiltermenu);

        menuParent = findViewById(R.id.menuparent);

        layoutTv = findViewById(R.id.layouttv);
        ratioTv = findViewById(R.id.ratiotv);
        borderTv = findViewById(R.id.bordertv);

        filterBottomTv = findViewById(R.id.filterbottomtv);

        colorRecycler = findViewById(R.id.colorrec);
        framerColorLayout = findViewById(R.id.framercolorrl);
        framerColorBt = findViewById(R.id.framercolorbt);
        ButtonFeedback.attach(framerColorLayout);

        framerColorBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFramerColor();
            }
        });

        TextView scaleBottomTv = findViewById(R.id.scalebottomtv);
        applyFont(filterBottomTv);
        applyFont(scaleBottomTv);

        layoutMark = findViewById(R.id.bottomshow1);
        ratioMark = findViewById(R.id.bottomshow2);
        borderMark = findViewById(R.id.bottomshow3);
        TextView appLogoTxt = findViewById(R.id.app_logo_txt);
        // The isMore extra picks the title: Yes shows freestyle in DIY mode or collage otherwise,
        // and No shows single. Null or any other value leaves the layout's own text.
        if (isMoreValue != null) {
            if (isMoreValue.equals("Yes")) {
                if (isDiyMode) {
                    appLogoTxt.setText(R.string.xt_FreeStyle);
                } else {
                    appLogoTxt.setText(R.string.xt_collage);
                }
            } else if (isMoreValue.equals("No")) {
                appLogoTxt.setText(R.string.xt_Single);
            }
        }
        // The three top tabs follow one pattern: log the tap, call showMenuFor with toCache true
        // so the open menu is not animated again, swap the panel shown in the secondary menu, and
        // move the marker under the chosen tab.
        layoutTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.log("1");
                showMenuFor(R.string.bottom_1temple, true);
                removeOverlayViews();
                iconListView.setVisibility(View.VISIBLE);
                layoutMark.setVisibility(View.VISIBLE);
                ratioMark.setVisibility(View.INVISIBLE);
                borderMark.setVisibility(View.INVISIBLE);
            }
        });

        ratioTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.log("2");
                showMenuFor(R.string.bottom_12scale, true);
                showScaleMenu();
                iconListView.setVisibility(View.GONE);
                ratioMark.setVisibility(View.VISIBLE);
                layoutMark.setVisibility(View.INVISIBLE);
                borderMark.setVisibility(View.INVISIBLE);
            }
        });

        borderTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.log("3");
                iconListView.setVisibility(View.GONE);
                showMenuFor(R.string.bottom_2border, true);
                showAdjustBar();
                borderMark.setVisibility(View.VISIBLE);
                ratioMark.setVisibility(View.INVISIBLE);
                layoutMark.setVisibility(View.INVISIBLE);
            }
        });

        collageView = findViewById(R.id.collage_operation);
        collageView.setTextStickerInterface(this);
        // Selecting a cell closes the bottom menu and the filter adjuster and opens the
        // single-picture bar; deselecting closes that bar. Events that arrive within 500 ms of the
        // last accepted click are dropped.
        collageView.setSelectedEditListener(new CollageView.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean isSelected) {
                if (!tryAcquireClick()) {
                    return;
                }

                if (isSelected) {
                    filterSelected = false;
                    hideBottomMenu();
                    showSinglePicBar(false);
                    Log.e("====\u591a\u5f20or\u5355---", "====" + isMoreValue);
                    if (adjustFilterLayout != null) {
                        hideFilterAdjust();
                    }
                    return;
                }
                hideSinglePicBar();
            }
        });

        collageView.setCollageLoadingListener(new CollageOperationView.CollageLoadingListener() {

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadEnd() {
            }
        });
        filterToolLayout = findViewById(R.id.filter_tool_layout);
        bottomMenu = findViewById(R.id.bottommenu);
        secondaryMenu = findViewById(R.id.secondary_menu);

        // The bottom bar is built from the mode flags. In DIY mode it is marked full when the
        // image count equals textSize - 1, the same limit the add-image entry checks.
        bottomBar = new BottomBarViewNew(this, this, isDiyMode, isOnePicMode, isMoreValue);

        if ((imageUris != null) && (isDiyMode) && imageUris.size() == BaseApplication.textSize - 1) {
            bottomBar.setFull(true);
        }

        // Same shadow rule as applyTemplate, using the stored layout index. The bar's shadow image
        // follows it, and with isMore equal to Yes the bar is also told setShadowShow(false).
        if (getSavedLayoutIndex() < 17 && imageUris.size() == 1) {
            if (!isDiyMode && !isOnePicMode) {
                collageView.setShadow(shadowEnabled);
                bottomBar.setShadowImage(shadowEnabled);
                if ((isMoreValue != null) && (isMoreValue.equals("Yes"))) {
                    bottomBar.setShadowShow(false);
                } else {
                    bottomBar.setShadowImage(true);
                }
            }
        } else {
            if (!isDiyMode && !isOnePicMode) {
                collageView.setShadow(false);
            }
        }

        bottomMenu.addView(bottomBar);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareCollage();
            }
        });
        ButtonFeedback.attach(findViewById(R.id.btn_share), this);

        bottomLayout = findViewById(R.id.bottomlayout);
        ButtonFeedback.attach(bottomLayout);
        ButtonFeedback.attach(findViewById(R.id.adjustbottomtv));
        ButtonFeedback.attach(findViewById(R.id.scalebottomtv));
        ButtonFeedback.attach(findViewById(R.id.filterbottomtv));

        bottomBt = findViewById(R.id.bottombt);
        adjustBottomBt = findViewById(R.id.adjustbottombt);
        scaleBottomBt = findViewById(R.id.scalebottombt);
        stickerBottomBt = findViewById(R.id.sticker_bottombt);
        filterBottomBt = findViewById(R.id.filterbottombt);
        placeholderView1 = findViewById(R.id.zhanwei1);
        placeholderView2 = findViewById(R.id.zhanwei2);
        adContainer = findViewById(R.id.admob_ad);
        hideTop = findViewById(R.id.hide_top);
        hideBottom = findViewById(R.id.hide_bottom);
        singleParent = findViewById(R.id.singleparent);
        adjustParent = findViewById(R.id.adjustparent);
        scaleParent = findViewById(R.id.scaleparent);
        framerParent = findViewById(R.id.framerparent);
        filterParent = findViewById(R.id.filterparent);

        // These buttons, like the cancel views below, route to onClick, which closes the current
        // menu.
        bottomBt.setOnClickListener(this);
        adjustBottomBt.setOnClickListener(this);
        scaleBottomBt.setOnClickListener(this);
        filterBottomBt.setOnClickListener(this);
        filterCancelView = findViewById(R.id.filter_cancel);
        filterCancelView.setOnClickListener(this);
        stickerBottomBt.setOnClickListener(this);
        findViewById(R.id.scale_cancel).setOnClickListener(this);
        findViewById(R.id.adjust_cancel).setOnClickListener(this);
        findViewById(R.id.sticker_cancel).setOnClickListener(this);
        findViewById(R.id.framercolor_cancel).setOnClickListener(this);
        findViewById(R.id.bottombt_cancel).setOnClickListener(this);
    }

    /**
     * Creates the sticker view from the data available now, then loads the sticker list on the
     * shared executor. When loading succeeds, the adapter data is replaced and a refresh is posted
     * to the view; a failure is only logged. If the view has already been torn down (null), the
     * update is skipped.
     */
    void loadStickerData() {
        stickerData = new StickerRepository(this);
        initStickerView();
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                stickerData.load(new AdEventListener() {
                    @Override
                    public void onAdEvent() {
                        if (stickerView == null)
                            return;
                        stickerView.setAdapterData(stickerData.getStickers());
                        stickerView.post(new Runnable() {

                            @Override
                            public void run() {
                                stickerView.refreshView();
                            }
                        });
                    }

                    @Override
                    public void onAdFailure(Error error) {
                        Log.e("CollageActivity", "error: ", error);
                    }

                    @Override
                    public void onAdEventCode(int adCode) {
                    }
                });
            }
        });
    }

    /*
     * Set size of the editor canvas from the given ratio; 0:0 switches back from the DIY editor.
     */
    private void setCanvasRatio(float ratioW, float ratioH) {
        // 0:0 path: the size of the first DIY sticker's bitmap becomes the ratio through a
        // recursive call, so a 1200x900 photo sizes the canvas as landscape 4:3. If there is no
        // bitmap, the previous size stays. The DIY editor is then switched off and the bitmap
        // becomes the background.
        if ((ratioW == ratioH) && (ratioW == 0.0f)) {
            canvasHeight = ScreenMetrics.height;
            canvasWidth = ScreenMetrics.width;
            backgroundRes = collageView.getBackgroundRes();
            Bitmap lastBitmap = null;
            try {
                List<DiyHolder> holders = collageView.getSurfaceView().getDiyStickers();
                if (holders != null && holders.size() > 0) {
                    DiyHolder diyHolder = holders.get(0);
                    if (diyHolder != null && diyHolder.getSticker() != null) {
                        lastBitmap = diyHolder.getSticker().getBitmap();
                    }
                }
                if (lastBitmap != null) {
                    setCanvasRatio((float) lastBitmap.getWidth(), (float) lastBitmap.getHeight());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            collageView.setDiyEditor(false);
            if (lastBitmap != null && !lastBitmap.isRecycled()) {
                collageView.setBackgroundBitmap(lastBitmap, false);
            }
        } else if (ratioW == ratioH) {
            ScreenMetrics.setSize(screenWidth, screenWidth);
            ScreenMetrics.apply(getApplication());
        } else if (ratioW < ratioH) {
            availableHeight = DensityUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 100.0f) - (int) getResources().getDimension(R.dimen.ad_height);
            if (availableHeight * ratioW / ratioH > screenWidth) {
                int height = (int) (screenWidth * ratioH / ratioW);
                ScreenMetrics.setSize(screenWidth, height);
            } else {
                ScreenMetrics.setSize((int) (availableHeight * ratioW / ratioH), availableHeight);
            }
            ScreenMetrics.apply(getApplication());
        } else {
            int height = (int) (screenWidth * ratioH / ratioW);
            ScreenMetrics.setSize(screenWidth, height);
            ScreenMetrics.apply(getApplication());
        }

        // Every path recomputes the scale factor and the half sizes from the new ScreenMetrics.
        // The 0:0 path does it again after its recursive call.
        CollageOperationView.scaleFactor = (float) Math.sqrt(
                ScreenMetrics.height * ScreenMetrics.width / (ScreenMetrics.height * ScreenMetrics.height)
        );
        ViewMetrics.halfHeight = (int) (ScreenMetrics.height / 2.0f);
        ViewMetrics.halfWidth = (int) (ScreenMetrics.width / 2.0f);
        // The background image view counts as in use only in one-picture mode with editMode 0.
        if ((collageView != null) && (collageView.getBgImageView() != null)) {
            if (isOnePicMode) {
                if (editMode == 0) {
                    collageView.getBgImageView().setInUse(true);
                } else {
                    collageView.getBgImageView().setInUse(false);
                }
            } else {
                collageView.getBgImageView().setInUse(false);
            }
        }
    }

    // Debounces clicks: allows one click per 500 ms
    private boolean tryAcquireClick() {
        if (!canClick) {
            return false;
        }
        canClick = false;
        // After onDestroy the handler is null, so nothing sets canClick back and later clicks are
        // refused.
        if (handler != null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    canClick = true;
                }
            }, 500);
        }
        return true;
    }

    /**
     * The result bitmap goes into the static BitmapHolder before the share screen starts.
     * shareFromOnePic is true only in one-picture mode with editMode 0.
     */
    private void shareCollage() {
        if (tryAcquireClick()) {
            Intent intent = new Intent(this, ShareFxActivity.class);
            if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
                BitmapHolder.bitmap = null;
            }
            BitmapHolder.bitmap = collageView.getResultBitmap();
            shareFromOnePic = isOnePicMode && (editMode == 0);
            startActivity(intent);
            // The layout index is stored under the image count in the usepicnum preferences. This
            // happens only in collage mode.
            saveLayoutIndex();
        }
    }

    /**
     * Consumes a pending finish from the back ad first. On the first resume with images, it
     * applies the template, installs the DIY and hide listeners, and clears needsInit. Then the ad
     * frame and shadow overlay are hidden, and a second later the sticker menu opens at the group
     * named in the launching intent. onPause clears that name, so the jump happens at most once
     * per launch.
     */
    @Override
    public void onResume() {
        super.onResume();
        finishIfPending();
        AppState.currentActivity = this;
        hideBottom.setVisibility(View.GONE);
        hideTop.setVisibility(View.GONE);
        if (needsInit) {
            if (imageUris == null) {
                return;
            }
            applyTemplate();

            collageView.setClickDiyEditor(new CollageOperationView.ClickDiyListener() {
                @Override
                public void onDiyClick(DiySticker diySticker) {
                    selectedSticker = diySticker;
                    // A DIY tap toggles the DIY bar, closing the bottom menu first. A tap within
                    // 500 ms of the last accepted one only updates selectedSticker.
                    if (canClickDiy) {
                        if (bottomParents.getVisibility() == View.VISIBLE) {
                            hideBottomMenu();
                        }
                        if (singlePicBarDiy != null && singleParent.getVisibility() != View.GONE) {
                            hideSinglePicBar();
                        } else {
                            showSinglePicBar(true);
                        }

                        canClickDiy = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canClickDiy = true;
                            }
                        }, 500);
                    }
                }

                @Override
                public void onDiyHide() {
                    hideSinglePicBar();
                }

                @Override
                public void onDiyShow() {
                    showSinglePicBar(true);
                }

                @Override
                public void onImagesChanged(ArrayList<Uri> uris) {
                    imageUris = uris;

                    // Falling below textSize - 1 images clears the bar's full state.
                    if (imageUris != null && imageUris.size() < BaseApplication.textSize - 1 && bottomBar != null) {
                        bottomBar.setFull(false);
                    }
                }

                @Override
                public void onImagesReplaced(ArrayList<Uri> replaceUris) {
                    // A replacement list is taken only when exactly one image is not the current
                    // count; the thumbnails are then rebuilt, but the layout icons are not.
                    if (imageUris.size() != 1) {
                        imageUris = replaceUris;
                        refreshIconList(false);
                    }
                }

                @Override
                public void onDismiss() {
                }
            });
            needsInit = false;

            collageView.setHideSingleListener(new CollageView.HideSingleListener() {
                @Override
                public void onHide() {
                    hideSinglePicBar();
                }
            });
        }
        collageAdFrame.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);
        // The delay of one second gives the template and the sticker data time to load before the
        // sticker menu opens. A null group name skips the jump.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (stickerGroupName != null) {
                    onBottomItemClicked(getString(R.string.bottom_5sticker));
                    if (stickerView != null) {
                        stickerView.setStickerGroupSelected(stickerGroupName);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Before the first resume, builds one thumbnail Puzzle per layout group for the current image
     * count and starts the icon list. DIY and one-picture modes only apply ScreenMetrics. A
     * collage without images goes back to the picker. Pending stickers are processed on every
     * start.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (needsInit) {
            if (isDiyMode || isOnePicMode) {
                ScreenMetrics.apply(getApplicationContext());
            } else {
                if (imageUris == null || imageUris.size() == 0) {
                    goToSelectImage(false);
                    return;
                }

                List<StickerGroup> groups = GroupLoader.from(getApplication()).load(imageUris.size());
                puzzleIcons = new ArrayList<Puzzle>();
                LayoutBuilder layoutBuilder = new LayoutBuilder();
                for (StickerGroup group : groups) {
                    IconBuilder iconBuilder = new IconBuilder(getApplication(), getResources().getDimensionPixelOffset(R.dimen.size60));
                    layoutBuilder.apply(group.getLayoutType(), iconBuilder);
                    puzzleIcons.add(iconBuilder.build());
                }

                if (iconListView == null) {
                    initIconList();
                }

                refreshIconList(false);

                // Twelve images mark the bottom bar as full.
                if (imageUris.size() == 12) {
                    bottomBar.setFull(true);
                }
            }
        }
        processPendingStickers();
    }

    @Override
    public void onPause() {
        super.onPause();
        stickerGroupName = null;
    }

    /**
     * Opens the adjust-and-filter panel for the one picture or for the current collage cell. The
     * callback is created once and reused. The panel view is rebuilt on each call and seeded with
     * the image URI, the current filter type, the size and the stored adjust items, so earlier
     * adjustments reappear. DIY mode gets an empty panel.
     */
    private void showAdjustFilter() {
        if (bgActionListener == null) {
            bgActionListener = new AdjustFilterCallback() {

                @Override
                public void onProgressStart() {
                    showProgress();
                }

                @Override
                public void onProgressEnd() {
                    dismissProgress();
                }

                @Override
                public void onCancel() {
                    hideAdjustFilter();
                }

                // One-picture mode keeps the filter type in filterType and stores the items on the
                // selected DIY sticker; collage mode stores them on the current cell and swaps its
                // bitmap at scale bounds 1 to 4. The blurred background is then refreshed for the
                // edited image only.
                @Override
                public void onApply(Bitmap bitmap, FilterType type, int filterValue, ArrayList<AdjustItem> items) {
                    if (isOnePicMode) {
                        filterType = type;
                        collageView.getSelectedDiySticker().setBitmap(bitmap);
                        collageView.getSurfaceView().invalidate();
                        collageView.getSelectedDiySticker().getImageInfo().setAdjustItems(items);
                    } else if (!isDiyMode) {
                        ImageLayout layout = getCurrentImageLayout();
                        if (layout != null) {
                            layout.setGpuFilterType(type);
                            layout.applyBitmap(bitmap, layout.getDisplayMatrix(), 1.0f, 4.0f);
                            layout.getBitmapItem().setAdjustItems(items);
                        }
                    }
                    refreshBlurBackground(false, type, filterValue);
                }

                @Override
                public void onPreview(FilterType type) {
                    if (isOnePicMode) {
                        filterType = type;
                    } else if (!isDiyMode) {
                        getCurrentImageLayout().setGpuFilterType(type);
                    }
                }
            };

            // Giving the panel an empty click listener makes it clickable, so taps on it are
            // consumed instead of reaching the views beneath.
            adjustFilterMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }

        // A new AdjustFilterView is created on every open; hideAdjustFilter releases and drops the
        // previous one.
        adjustFilterView = new AdjustFilterView(this, handler);
        adjustFilterView.setCallback(bgActionListener);
        adjustFilterMenu.addView(adjustFilterView);
        if (isOnePicMode) {
            adjustFilterView.setup(imageUris.get(0), filterType, collageView.getSize(), collageView.getSelectedDiySticker().getImageInfo().getAdjustItems());
        } else if (!isDiyMode) {
            ImageLayout layout = getCurrentImageLayout();
            adjustFilterView.setup(layout.getOriImageUri(), layout.getGpuFilterType(), layout.getImageSize(), layout.getBitmapItem().getAdjustItems());
        }
        ViewAnimator.show(adjustFilterMenu, handler);
    }

    /**
     * Animates the panel out, then removes and releases its view 300 ms later, once the hide has
     * started. The top bar returns and the single-picture bar closes. A panel that is already gone
     * is left alone.
     */
    private void hideAdjustFilter() {
        if (adjustFilterMenu.getVisibility() != View.GONE) {
            hideSinglePicBar();
            ViewAnimator.hide(adjustFilterMenu, handler);
            squareTopBar.setVisibility(View.VISIBLE);
            placeholderView1.setVisibility(View.GONE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustFilterMenu.removeAllViews();
                    if (adjustFilterView != null) {
                        adjustFilterView.release();
                    }
                    adjustFilterView = null;
                }
            }, 300);
        }
    }

    /**
     * Returns the selected cell of the selected layout. With no selection it returns the cell at
     * selectedImageOrder, which is the cell last sent to the adjust screen.
     */
    private ImageLayout getCurrentImageLayout() {
        if (collageView.getSelectedLayout() != null) {
            return collageView.getSelectedLayout().getSelectedImageLayout();
        }
        return collageView.getPuzzle().getLayouts().get(selectedImageOrder);
    }

    private void initIconList() {
        iconListView = findViewById(R.id.icon_list_view);
        iconListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        iconListView.addItemDecoration(new RecItemDecoration());
    }

    /**
     * Each key in StickerResultCache.selectedStickers becomes a one-item path list, which is
     * placed at a random position and registered. Both cache fields are then nulled, so a later
     * start cannot add the same stickers again.
     */
    private void processPendingStickers() {
        if (hasPendingStickers) {
            List<String> pendingKeys = StickerResultCache.selectedStickers;
            if (pendingKeys != null && pendingKeys.size() > 0) {
                for (String key : pendingKeys) {
                    ArrayList<String> paths = new ArrayList<>(Collections.singletonList(StickerResultCache.selectedStickerMap.get(key).getImageFileName()));
                    addStickerPaths(paths);
                    StickerRegistry.from(this).add(paths);
                }
            }
            StickerResultCache.selectedStickers = null;
            StickerResultCache.selectedStickerMap = null;
            hasPendingStickers = false;
        }
    }

    /**
     * One LocalSticker object is reused for every path. Its fields are overwritten and it is added
     * before the next path, so each path still produces its own sticker at its own random
     * position. A null or empty list adds nothing.
     */
    private void addStickerPaths(ArrayList<String> stickerFilePaths) {
        LocalSticker sticker = new LocalSticker();
        if (stickerFilePaths != null && stickerFilePaths.size() > 0) {
            for (String filePath : stickerFilePaths) {
                sticker.setContext(getApplicationContext());
                sticker.setName(filePath);
                sticker.setIconFileName(filePath);
                sticker.setImageFileName(filePath);
                sticker.setIconType(BaseView.SourceType.CACHE);
                sticker.setImageType(BaseView.SourceType.CACHE);
                addStickerRandomPos(sticker);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        System.gc();
        System.runFinalization();
    }

    /**
     * Routes each result by request code after clearing the static bitmaps handed to the other
     * screens. The ad and frame-download codes are handled on RESULT_OK even without a result
     * intent. Every other code needs a non-null result intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        tempBitmap = null;
        cropBitmap = null;
        if (resultCode == RESULT_OK && requestCode == adRequestCode) {
            dismissBgAd();
        } else if (resultCode == RESULT_OK && requestCode == toolRequestCode) {
            dismissFrameAd();
        } else if (result != null) {
            // Code 3 comes from openImagePicker; the picked URI replaces the selected cell's
            // image.
            if (requestCode == 3) {
                replaceImage(Uri.parse(result.getStringExtra("select_single_result_key")));
            } else if (requestCode == pickBgRequestCode && result != null) {
                Uri uri = result.getData();
                if (uri != null) {
                    showProgress();
                    ImageDecoder.decode(this, uri, ScreenConfig.getUnit(), new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            backgroundFromGallery = true;
                            collageView.setPictureBackground(bitmap);
                            dismissProgress();
                        }
                    });
                } else {
                    Toast.makeText(BaseApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 0) {
                addStickerPaths(result.getStringArrayListExtra("data"));
            } else if (requestCode == brushRequestCode && resultCode == RESULT_OK) {
                Bitmap bitmap = BrushTemplateUtilsActivity.resultBitmap;
                if (bitmap != null) {
                    float topx = result.getFloatExtra("topx", -1.0f);
                    float topy = result.getFloatExtra("topy", -1.0f);
                    float allx = result.getFloatExtra("allx", -1.0f);
                    float ally = result.getFloatExtra("ally", -1.0f);
                    if (topx == -1.0f) {
                        collageView.addStickerBitmap(bitmap, 100.0f, 100.0f, false, 1);
                    } else {
                        collageView.addBrushBitmap(bitmap, topx, topy, allx, ally);
                    }
                    BrushTemplateUtilsActivity.resultBitmap = null;
                    System.gc();
                    System.runFinalization();
                }
            } else if (requestCode == AdjustUtilAdaptActivity.REQUEST_CODE && resultCode == RESULT_OK) {
                onAdjustReturned(false);
            } else if (requestCode == AdditionStickerActivity.REQUEST_CODE && resultCode == RESULT_OK) {
                // The brush-sticker editor worked on the photo under onPicCacheKey: its result is the new photo.
                onAdjustReturned(true);
            } else if (requestCode == TailorbuteActivity.REQUEST_CODE_CROP && resultCode == RESULT_OK) {
                Bitmap bitmap = TempImageStore.load(adjustImageFileName);
                if (!isDiyMode && !isOnePicMode) {
                    ImageLayout layout = getCurrentImageLayout();
                    layout.applyBitmap(bitmap, layout.getDisplayMatrix(), 1.0f, 4.0f);
                    layout.getBitmapItem().setCropRect(new Rect(CropImageView.cropRect));
                    CropImageView.cropRect = null;
                } else {
                    // When the one picture fills the canvas, the canvas is resized to the cropped
                    // image: a 1200x900 crop makes it 4:3 landscape. If the size changed, stickers
                    // are rescaled from the old size to the new one.
                    if (isOnePicMode && editMode == 0) {
                        float oldCanvasHeight = ScreenMetrics.height;
                        float oldCanvasWidth = ScreenMetrics.width;
                        setCanvasRatio((float) bitmap.getWidth(), (float) bitmap.getHeight());
                        float newCanvasHeight = ScreenMetrics.height;
                        float newCanvasWidth = ScreenMetrics.width;
                        collageView.resetCanvas();
                        collageView.setBackground(bitmap);
                        if ((oldCanvasWidth != newCanvasWidth) || (oldCanvasHeight != newCanvasHeight)) {
                            collageView.resizeCanvas(oldCanvasHeight, oldCanvasWidth, newCanvasHeight, newCanvasWidth);
                        }
                    } else {
                        DiySticker diySticker = collageView.getSelectedDiySticker();
                        if (diySticker == null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // In the other DIY cases the sticker stays centred: a 400x300 sticker
                        // cropped to 300x200 moves by 50 px on each axis, and a sticker that keeps
                        // its size does not move.
                        int dx = (diySticker.getWidth() - bitmap.getWidth()) / 2;
                        int dy = (diySticker.getHeight() - bitmap.getHeight()) / 2;
                        diySticker.setBitmap(bitmap);
                        if (dx != 0 || dy != 0) {
                            diySticker.move(true, dx, dy);
                            collageView.commit();
                        }
                    }
                    collageView.getSurfaceView().invalidate();
                }
            } else if (requestCode == addImageRequestCode) {
                // Each added image grows imageUris; reaching textSize - 1 images marks the bottom
                // bar as full.
                Uri uri = result.getData();
                if (uri != null) {
                    if (imageUris == null) imageUris = new ArrayList<>();
                    imageUris.add(uri);
                    if (imageUris.size() == (BaseApplication.textSize - 1) && bottomBar != null) {
                        bottomBar.setFull(true);
                    }
                    collageView.setUriList(imageUris);
                } else {
                    Toast.makeText(BaseApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The two caches are written only when isNewPhoto is true. The unflipped image goes under
     * onPicCacheKey. The flipped one is either a copy or is rebuilt by saveFlippedBitmap, and it
     * is then cut with the crop view.
     */
    private void onAdjustReturned(boolean isNewPhoto) {
        EventLogger.log(Boolean.valueOf(isNewPhoto));
        Bitmap bitmap = TempImageStore.load(adjustImageFileName);
        if (isNewPhoto) {
            TempImageStore.save(onPicCacheKey, bitmap);
            if (!flipHorizontal && !flipVertical) {
                TempImageStore.save(flippedPicCacheKey, bitmap);
                bitmap = CropImageView.cropBitmap(bitmap, getApplicationContext());
            } else {
                saveFlippedBitmap();
                bitmap = CropImageView.cropBitmap(TempImageStore.load(flippedPicCacheKey), getApplicationContext());
            }
            // With a filter active, the new image is filtered again before it is shown, so a crop
            // or adjust result keeps the chosen filter. The method returns here and the callback
            // applies the result.
            if (filterType != FilterType.NOFILTER) {
                showProgress();
                ImageProcessor.applyFilter(this, bitmap, filterType, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        if (isDiyMode || isOnePicMode) {
                            if (isOnePicMode && (editMode == 0)) {
                                collageView.setBackground(bitmap);
                            }
                            DiySticker diySticker = collageView.getSelectedDiySticker();
                            if (diySticker == null) {
                                return;
                            }
                            diySticker.setBitmap(bitmap);
                            collageView.getSurfaceView().invalidate();
                            collageView.refreshCanvas();
                        }
                        ImageLayout layout = getCurrentImageLayout();
                        layout.applyBitmap(bitmap, layout.getDisplayMatrix(), 1.0f, 4.0f);
                        dismissProgress();
                    }
                });
                return;
            }
        }
        // Reached without a filter, or for a result that is not a new photo. Collage mode swaps
        // the current cell's bitmap and keeps its matrix. The other modes update the selected DIY
        // sticker and, in full-image mode, the background as well; with no selected sticker they
        // stop after the background.
        if (!isDiyMode && !isOnePicMode) {
            ImageLayout layout = getCurrentImageLayout();
            layout.applyBitmap(bitmap, layout.getDisplayMatrix(), 1.0f, 4.0f);
        } else {
            if (isOnePicMode && (editMode == 0)) {
                collageView.setBackground(bitmap);
            }
            DiySticker diySticker = collageView.getSelectedDiySticker();
            if (diySticker == null) {
                return;
            }
            diySticker.setBitmap(bitmap);
            collageView.getSurfaceView().invalidate();
            collageView.refreshCanvas();
        }
    }

    /**
     * Marks the downloaded frame as no longer needing an ad, both in the FrameData preferences
     * under its key and on the item, then refreshes the frame list. Any exception, including one
     * from a null selectedBgItem, is only printed.
     */
    public void dismissFrameAd() {
        try {
            SharedPreferences prefs = getSharedPreferences(FrameData.PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(selectedBgItem.getKey(), false);
            edit.commit();
            selectedBgItem.setAdShown(false);
            frameView.refreshFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the ad flag for the default theme's name in the bgadshow preferences.
     */
    public void dismissBgAd() {
        SharedPreferences prefs = getSharedPreferences("bgadshow", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(defaultTheme.getName(), false);
        edit.commit();
    }

    /**
     * Fades a view from opaque to transparent over duration ms. fillAfter is false, so the view is
     * drawn fully opaque again when the animation ends. A null view or a negative duration does
     * nothing.
     */
    public void fadeOutView(View view, int duration) {
        if (view != null && duration >= 0) {
            Animation fadeOut = new AlphaAnimation(1.0f, 0f);
            fadeOut.setDuration(duration);
            fadeOut.setFillAfter(false);
            view.startAnimation(fadeOut);
        }
    }

    /**
     * Thumbnail padding shrinks as the image count grows: unit 600 with 3 photos gives 600 / 3 / 5
     * = 40, and with 6 photos gives 600 / 6 / 3 = 33. A count of 0 would divide by zero, and
     * refreshIconList returns before calling this with an empty list.
     */
    public int calcPadding(int unit, int numberOfPhotos) {
        if (numberOfPhotos >= 4) {
            return (unit / (numberOfPhotos)) / 3;
        }
        return (unit / (numberOfPhotos)) / 5;
    }

    /**
     * Opens the picker in single-result mode for one replacement image; the result returns with
     * request code 3.
     */
    private void openImagePicker() {
        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.putExtra("isMore", isMoreValue);
        intent.putExtra("start_activity_key", SelectImageActivity.MODE_SINGLE_RESULT);
        startActivityForResult(intent, 3);
    }

    /**
     * Replaces the image of the selected cell. imageUris is updated only when the current layout
     * has exactly as many cells as there are images; with a single image, the entry at position 0
     * is replaced. The new image is cropped to the cell's size before replaceBitmap swaps it in.
     * Nothing happens without a selected cell.
     */
    public void replaceImage(final Uri uri) {
        ImageCropper cropper = new ImageCropper();

        if ((collageView != null) && (collageView.getSelectedLayout() != null) && (collageView.getSelectedLayout().getSelectedImageLayout() != null)) {
            ImageLayout selectedImageLayout = collageView.getSelectedLayout().getSelectedImageLayout();

            if (puzzleIcons.get(currentLayoutIndex).getLayouts().size() == imageUris.size()) {
                if (imageUris.size() == 1) {
                    imageUris.set(0, uri);
                } else {
                    for (int i = 0; i < imageUris.size(); i++) {
                        if (imageUris.get(i) == selectedImageLayout.getOriImageUri()) {
                            imageUris.set(i, uri);
                        }
                    }
                }
                refreshIconList(false);
            }
            if (uri != null && selectedImageLayout != null) {
                cropper.setSource(this, uri, selectedImageLayout.getImageSize());
                cropper.setOnBitmapCropListener(new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            collageView.replaceBitmap(bitmap, uri);
                        }
                    }
                });
                cropper.crop();
            }
        }
    }

    /**
     * Generates collage thumbnails from a copy of imageUris, padded by calcPadding. With
     * resetLayouts, the puzzle icons are rebuilt for the current count and the existing adapter is
     * updated in place. Otherwise the old adapter's bitmaps are released and a new adapter is
     * bound to the icon list with currentLayoutIndex selected. A null or empty image list does
     * nothing.
     */
    private void refreshIconList(final boolean resetLayouts) {
        if (imageUris == null || imageUris.size() == 0) {
            return;
        }

        CollageGenerator.generate(this, (List<Uri>) imageUris.clone(), calcPadding(screenUnit, imageUris.size()), new ThumbnailCallback.Listener() {
            @Override
            public void onThumbnails(List<Bitmap> bitmaps) {
                if (resetLayouts) {
                    List<StickerGroup> groups = GroupLoader.from(getApplication()).load(imageUris.size());
                    if (puzzleIcons != null) {
                        puzzleIcons.clear();
                    }
                    puzzleIcons = new ArrayList<Puzzle>();
                    LayoutBuilder layoutBuilder = new LayoutBuilder();
                    for (StickerGroup group : groups) {
                        IconBuilder iconBuilder = new IconBuilder(getApplication(), getResources().getDimensionPixelOffset(R.dimen.size60));
                        layoutBuilder.apply(group.getLayoutType(), iconBuilder);
                        puzzleIcons.add(iconBuilder.build());
                    }

                    if (iconAdapter != null) {
                        iconAdapter.updateCollages(bitmaps, imageUris.size(), puzzleIcons);
                        iconAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                if (iconAdapter != null) {
                    iconAdapter.releaseAll();
                    iconAdapter = null;
                }
                iconAdapter = new IconListAdapter(getApplicationContext(), puzzleIcons, imageUris.size());
                iconAdapter.setClickListener(EditImageDrawActivity.this);
                iconAdapter.setSelectedIndex(currentLayoutIndex);

                if (iconListView == null) {
                    initIconList();
                }
                iconListView.setAdapter(iconAdapter);
                iconAdapter.applyBitmaps(bitmaps);
                iconAdapter.setSelectedIndex(currentLayoutIndex);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Releases the owned views and clears the static bitmaps and the crop rectangle. The handler's
     * queued callbacks are removed and the field set to null; the filter chains check that field
     * before posting their next step.
     */
    @Override
    public void onDestroy() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.destroyDrawingCache();
        }
        if (scaleLayout != null) {
            scaleLayout = null;
        }
        adView = null;
        if (collageView != null) {
            collageView.release();
            collageView.destroyDrawingCache();
        }
        collageView = null;
        if (iconAdapter != null) {
            iconAdapter.releaseAll();
        }
        if (bottomBar != null) {
            bottomBar.release();
            bottomBar.destroyDrawingCache();
        }
        bottomBar = null;
        iconListView = null;
        adjustBar = null;
        if (filterBar != null) {
            filterBar.release();
            filterBar.destroyDrawingCache();
            filterBar = null;
        }
        if (frameView != null) {
            frameView.release();
            frameView.destroyDrawingCache();
            frameView = null;
        }
        if (backgroundBar != null) {
            backgroundBar = null;
        }
        if (textView != null) {
            textView.release();
            textView.destroyDrawingCache();
            textView = null;
        }
        tempBitmap = null;
        cropBitmap = null;
        // Removing every callback with a null token also drops the pending delayed removals and
        // debounce resets.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        CropImageView.cropRect = null;
        super.onDestroy();
    }

    /**
     * x falls in [80 dp, screen width - 120 dp). At density 3 on a 1080 px screen, that is [240,
     * 720) px. y falls in [startY, startY + rangeY). Random.nextInt throws when its bound is 0 or
     * less, so this needs a screen wider than 200 dp.
     */
    private void addStickerRandomPos(LocalSticker sticker) {
        Random random = new Random();
        float maxmargin = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 200.0f);
        float startY;
        float rangeY;
        // Small screens use a higher, shorter band. Screens wider than 590 dp start lower: at
        // density 3, 135 dp plus a 200 dp range gives y in [405, 1005) px. Any other screen starts
        // at 95 dp.
        if (ScreenConfig.isSmallScreen()) {
            startY = DensityUtils.dp2px(this, 86.0f);
            rangeY = DensityUtils.dp2px(this, 150.0f);
        } else if (DensityUtils.getScreenWidth(this) > DensityUtils.dp2px(this, 590.0f)) {
            startY = DensityUtils.dp2px(this, 135.0f);
            rangeY = DensityUtils.dp2px(this, 200.0f);
        } else {
            startY = DensityUtils.dp2px(this, 95.0f);
            rangeY = DensityUtils.dp2px(this, 200.0f);
        }
        float offsetX = random.nextInt((int) maxmargin) + DensityUtils.dp2px(this, 80.0f);
        float offsetY = random.nextInt((int) rangeY) + startY;
        addStickerAtPos(sticker, offsetX, offsetY);
    }

    /**
     * Stickers whose name contains diy use their local bitmap with type 3. Online stickers are
     * decoded from their file, and the rest use the local bitmap; both of those use type 1.
     */
    private void addStickerAtPos(LocalSticker sticker, float offsetX, float offsetY) {
        if (sticker.getName().contains("diy")) {
            collageView.addStickerBitmap(sticker.getLocalImageBitmap(), offsetX, offsetY, false, 3);
            return;
        }
        if (sticker.isOnline()) {
            collageView.addStickerBitmap(BitmapFactory.decodeFile(sticker.getImageFileName()), offsetX, offsetY, false, 1);
        } else {
            collageView.addStickerBitmap(sticker.getLocalImageBitmap(), offsetX, offsetY, false, 1);
        }
    }

    /**
     * Each back press closes one thing, checked in this order: color picker, pending ad frame,
     * open menu, single-picture bar, adjust panel, text editor, filter adjuster, background bar,
     * frame color list. With none of them open, the exit dialog appears. An open text editor
     * without content returns to the picker. The method returns false whenever the key is back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (colorPickerDialog != null && colorPickerDialog.isShowing()) {
                EventLogger.log();
                colorPickerDialog.dismiss();
            } else if (frameAdPending) {
                if (frameView != null)
                    frameView.close();
            } else if (menuOpen) {
                hideCurrentMenu();
            } else if (singlePicBar != null) {
                hideSinglePicBar();
            } else if (adjustFilterMenu.getVisibility() == View.VISIBLE) {
                hideAdjustFilter();
            } else if (textView != null) {
                if (textView.hasContent()) {
                    hideCurrentMenu();
                    textView = null;
                } else {
                    goToSelectImage(true);
                }
            } else if (adjustFilterLayout != null) {
                hideFilterAdjust();
            } else if ((backgroundBar != null) && (bottomParents.getVisibility() == View.VISIBLE)) {
                hideBottomMenu();
            } else if (framerColorLayout.getVisibility() == View.VISIBLE) {
                toggleFramerColor();
            } else {
                showBackDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches the collage to another layout for the same images; choosing the current index does
     * nothing. In mode 3, an index for which FrameRules.isAllowed returns true is refused with a
     * toast. For collages, any layout change turns the shadow off and tells the bar
     * setShadowShow(false). The switch itself is debounced and rebuilds the template.
     */
    @Override
    public void onTemplateClick(View view, int index) {
        if (currentLayoutIndex != index) {
            if (editMode == 3 && FrameRules.isAllowed(imageUris.size(), index + 1)) {
                Toast.makeText(this, getText(R.string.no_size), Toast.LENGTH_SHORT).show();
                return;
            }
            if ((index < 17 && imageUris.size() == 1)) {
                if (!isDiyMode && !isOnePicMode) {
                    bottomBar.setShadowShow(false);
                    collageView.setShadow(false);
                }
            } else {
                if (!isDiyMode && !isOnePicMode) {
                    bottomBar.setShadowShow(false);
                    collageView.setShadow(false);
                }
            }
            if (tryAcquireClick()) {
                currentLayoutIndex = index;
                iconAdapter.setSelectedIndex(index);
                applyTemplate();
            }
        }
    }

    /**
     * Shows the container for the given menu and sets menuOpen in every case. For border, scale
     * and layout, toCache true skips the animation; the top tabs pass true while the menu is
     * already shown. Frame, filter and sticker always animate. Scale uses scaleParent instead of
     * menuParent in DIY and one-picture modes.
     */
    private void showMenuFor(int menuId, boolean toCache) {
        if (framerColorLayout.getVisibility() == View.VISIBLE) {
            framerColorLayout.setVisibility(View.GONE);
        }
        if (menuId == R.string.bottom_2border) {
            if (!toCache) {
                ViewAnimator.show(menuParent, handler);
            }
        } else if (menuId == R.string.bottom_12scale) {
            if (!toCache) {
                if (!isDiyMode && !isOnePicMode) {
                    ViewAnimator.show(menuParent, handler);
                } else {
                    ViewAnimator.show(scaleParent, handler);
                }
            }
        } else if (menuId == R.string.bottom_3frame) {
            ViewAnimator.show(framerParent, handler);
        } else if (menuId == R.string.bottom_8filter) {
            ViewAnimator.show(filterParent, handler);
        } else if (menuId == R.string.bottom_1temple) {
            if (!toCache) {
                ViewAnimator.show(menuParent, handler);
            }
        } else if (menuId == R.string.bottom_5sticker) {
            ViewAnimator.show(stickerParent, handler);
        } else {
            ViewAnimator.show(menuParent, handler);
        }
        menuOpen = true;
    }

    /**
     * Hides the first visible panel, checked in this order: adjust, scale, frame, filter,
     * adjust-filter, sticker, and otherwise the main menu. Views that are rebuilt on the next open
     * are detached or dropped 300 ms later. Editing is switched off and the image loader's memory
     * cache is cleared. menuOpen ends false on every path, including after a caught exception.
     */
    private void hideCurrentMenu() {
        try {
            if (collageView != null) {
                collageView.setEditable(false);
            }
            if (adjustParent.getVisibility() == View.VISIBLE) {
                new StringBuilder().append("Adjust - seekRound ").append(AdjustBarView.seekRoundProgress).append(",seekBar ")
                        .append(AdjustBarView.seekBarProgress);
                ViewAnimator.hide(secondaryMenu, handler);
            } else if (scaleParent.getVisibility() == View.VISIBLE) {
                if (!isDiyMode && !isOnePicMode) {
                    ViewAnimator.hide(secondaryMenu, handler);
                } else {
                    ViewAnimator.hide(scaleParent, handler);
                }
            } else if (framerParent.getVisibility() == View.VISIBLE) {
                ViewAnimator.hide(framerParent, handler);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        framerParent.removeView(frameView);
                    }
                }, 300);
            } else if (filterParent.getVisibility() == View.VISIBLE) {
                ViewAnimator.hide(filterParent, handler);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        filterBar = null;
                    }
                }, 300);
            } else if (adjustFilterMenu.getVisibility() == View.VISIBLE) {
                hideAdjustFilter();
            } else if (stickerParent.getVisibility() == View.VISIBLE) {
                ViewAnimator.hide(stickerParent, handler);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        stickerMenu.removeView(stickerView);
                    }
                }, 300);
            } else {
                ViewAnimator.hide(menuParent, handler);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (secondaryMenu.getChildCount() > 0) {
                            for (int i = 0; i < secondaryMenu.getChildCount(); i++) {
                            }
                        }
                    }
                }, 300);
            }
            // Clearing the loader's memory cache releases thumbnail bitmaps held for the panel
            // that just closed.
            ImageLoader.with(getApplicationContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            squareTopBar.setVisibility(View.VISIBLE);
            placeholderView1.setVisibility(View.GONE);
            placeholderView2.setVisibility(View.GONE);
            menuOpen = false;
        }
        menuOpen = false;
    }

    // Closes whichever panel is open, like the back key but without leaving the screen
    public void closeOpenPanels() {
        if (colorPickerDialog != null && colorPickerDialog.isShowing()) {
            EventLogger.log();
            colorPickerDialog.dismiss();
        } else if (frameAdPending) {
            if (frameView != null)
                frameView.close();
        } else if (menuOpen) {
            hideCurrentMenu();
        } else if (singlePicBar != null) {
            hideSinglePicBar();
        } else if (adjustFilterMenu.getVisibility() == View.VISIBLE) {
            hideAdjustFilter();
        } else if (textView != null) {
            if (textView.hasContent()) {
                hideCurrentMenu();
                textView = null;
            } else {
                goToSelectImage(true);
            }
        } else if (adjustFilterLayout != null) {
            hideFilterAdjust();
        } else if ((backgroundBar != null) && (bottomParents.getVisibility() == View.VISIBLE)) {
            hideBottomMenu();
        } else if (framerColorLayout.getVisibility() == View.VISIBLE) {
            toggleFramerColor();
        }
    }

    private void resetStickerClick() {
        stickerClickCount = 0;
    }

    /**
     * Dispatches a bottom-bar or single-bar label by comparing it with the string resources, after
     * closing open panels and the bottom menu. Every entry except sticker, crop, mirror, flip and
     * rotate resets the sticker tap count. A label that matches no resource does nothing.
     */
    public void onBottomItemClicked(String name) {
        closeOpenPanels();
        hideBottomMenu();
        bottomItemClicked = true;
        if (name.equals(getString(R.string.bottom_1temple))) {
            resetStickerClick();
            // With no images, a centred custom toast is built once, cached in the field, and
            // reused on later taps.
            if (imageUris == null || imageUris.size() == 0) {
                if (toast == null) {
                    toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER, 0, 70);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(LayoutInflater.from(this).inflate(R.layout.collage_noimage_toast, null));
                }
                toast.show();
                return;
            }
            collageView.setEditable(true);
            showMenuFor(R.string.bottom_1temple, false);
            removeOverlayViews();
            layoutMark.setVisibility(View.VISIBLE);
            ratioMark.setVisibility(View.INVISIBLE);
            borderMark.setVisibility(View.INVISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            iconListView.clearAnimation();
            iconListView.setAnimation(anim);
            iconListView.setVisibility(View.VISIBLE);
        } else if (name.equals(getString(R.string.bottom_2border))) {
            resetStickerClick();
            // Border: one-picture mode with border switching enabled cycles the four styles and
            // updates the bar; DIY mode opens the frame color list; collages open the padding and
            // corner bar.
            if (BaseApplication.isBorderSwitchEnabled() && isOnePicMode) {
                switchBorderType();
                bottomBar.setBorderType(borderType % 4);
            } else if (isDiyMode) {
                toggleFramerColor();
            } else {
                showMenuFor(R.string.bottom_2border, false);
                borderMark.setVisibility(View.VISIBLE);
                ratioMark.setVisibility(View.INVISIBLE);
                layoutMark.setVisibility(View.INVISIBLE);
                showAdjustBar();
            }
        } else if (name.equals(getString(R.string.bottom_4background))) {
            resetStickerClick();
            // Backgrounds are refused while the one picture fills the canvas, since the picture
            // itself is the background then.
            if (isOnePicMode && editMode == 0) {
                Toast.makeText(this, R.string.unusebc, Toast.LENGTH_SHORT).show();
                return;
            }
            showBackgroundBar();
        } else if (name.equals(getString(R.string.bottom_5sticker))) {
            ListHotStickerActivity.currentMode = ListHotStickerActivity.MODE_EDIT_IMAGE;
            showMenuFor(R.string.bottom_5sticker, false);
            // The first tap shows the existing sticker view. From the second tap on, and only
            // outside the click debounce, a fresh view is built before it is shown.
            stickerClickCount++;
            if (stickerClickCount > 1 && tryAcquireClick()) {
                initStickerView();
            }
            showStickerView();
        } else if (name.equals(getString(R.string.bottom_8filter))) {
            resetStickerClick();
            filterSelected = true;
            hideBottomMenu();
            if (isOnePicMode) {
                showAdjustFilter();
            } else {
                showMenuFor(R.string.bottom_8filter, false);
                showFilterBar();
            }
        } else if (name.equals(getString(R.string.bottom_6font))) {
            resetStickerClick();
            collageView.prepareTextEdit();
            startTextEditor();
        } else if (name.equals(getString(R.string.bottom_7clip))) {
            resetStickerClick();
            if (tryAcquireClick()) {
                // Both overlays fade in over 300 ms while handler message 1 shows the shadow
                // layout and opens the DIY sticker screen. onResume hides the overlays again.
                hideBottom.setAlpha(0.0f);
                hideTop.setAlpha(0.0f);
                hideBottom.setVisibility(View.VISIBLE);
                hideTop.setVisibility(View.VISIBLE);
                hideTop.animate().alpha(1.0f).setDuration(300).setListener(null);
                hideBottom.animate().alpha(1.0f).setDuration(300).setListener(null);
                handler.sendEmptyMessage(1);
            }
        } else if (name.equals(getString(R.string.bottom_10shadow))) {
            resetStickerClick();
            // The shadow toggles both the remembered preference and the collage's current state,
            // and the bar icon follows the collage.
            shadowEnabled = !shadowEnabled;
            collageView.setShadow(!collageView.isShadow());
            bottomBar.setShadowImage(collageView.isShadow());
            shadowChanged = true;
        } else if (name.equals(getString(R.string.bottom_9brush))) {
            resetStickerClick();
            startBrush();
        } else if (name.equals(getString(R.string.bottom_3frame))) {
            resetStickerClick();
            showMenuFor(R.string.bottom_3frame, false);
            showFrameMenu();
        } else if (name.equals(getString(R.string.bottom_11addimg))) {
            resetStickerClick();
            // Adding is refused once textSize - 1 images are loaded; otherwise the system picker
            // opens with addImageRequestCode.
            if ((imageUris != null) && (imageUris.size() >= BaseApplication.textSize - 1)) {
                Toast.makeText(this, R.string.cannotaddimg, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    Intent imagePickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    imagePickerIntent.setType("image/*");
                    startActivityForResult(imagePickerIntent, addImageRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (name.equals(getString(R.string.bottom_12scale))) {
            resetStickerClick();
            // For isMore values other than Yes, the three-tab strip is replaced by the scale
            // label; otherwise the marker moves to the ratio tab.
            if ((isMoreValue != null) && (!isMoreValue.equals("Yes"))) {
                bottomThreeLayout.setVisibility(View.GONE);
                scaleBottomLabel.setVisibility(View.VISIBLE);
            } else {
                borderMark.setVisibility(View.INVISIBLE);
                ratioMark.setVisibility(View.VISIBLE);
                layoutMark.setVisibility(View.INVISIBLE);
            }
            showMenuFor(R.string.bottom_12scale, false);
            showScaleMenu();
        } else if (name.equals(getString(R.string.singlebar_12crop))) {
            if (canCrop) {
                try {
                    startCrop();
                } catch (Exception e) {
                    Log.e("====\u88c1\u526a---", "---" + e);
                }
            } else {
                Toast.makeText(this, R.string.hot_psimage, Toast.LENGTH_SHORT).show();
            }
        } else if (name.equals(getString(R.string.singlebar_3mirror))) {
            // Mirror and flip toggle their flags before applyFlipMirror, which reads them to
            // rebuild the flipped cache.
            flipHorizontal = !flipHorizontal;
            applyFlipMirror(true);
        } else if (name.equals(getString(R.string.singlebar_2flip))) {
            flipVertical = !flipVertical;
            applyFlipMirror(false);
        } else if (name.equals(getString(R.string.singlebar_5rotate))) {
        }
    }

    /**
     * Builds the popup once and reuses it afterwards. Showing it dims the window to alpha 0.6, and
     * the dismiss listener restores 1.0. A call while it is already showing does nothing.
     */
    private void showAdjustPopup(View v) {
        if (dialogPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.collage_dialogview_layout, null);
            dialogPopup = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogPopup.setFocusable(true);
            dialogPopup.setOutsideTouchable(true);
            dialogPopup.setBackgroundDrawable(new BitmapDrawable());
            dialogPopup.setAnimationStyle(R.style.PopWindowAnim);
            dialogPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // popupwindow隐藏时恢复屏幕正常透明度
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });

            contentView.findViewById(R.id.btn_adjust).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogPopup.dismiss();
                    showAdjustFilter();
                }
            });
            contentView.findViewById(R.id.ly_right).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    collageView.rotate();
                }
            });
            contentView.findViewById(R.id.ly_left).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // three clockwise turns rotate left
                    collageView.rotate();
                    collageView.rotate();
                    collageView.rotate();
                }
            });
            // The mirror and flip buttons here only ever set their flags to true, and the bar's
            // icon follows the flag.
            contentView.findViewById(R.id.ly_hflip).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    collageView.mirror();
                    if (!flipHorizontal) {
                        flipHorizontal = true;
                    }
                    if (singlePicBar != null) {
                        singlePicBar.setFlipSelected(flipHorizontal);
                    }
                }
            });
            contentView.findViewById(R.id.ly_vflip).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    collageView.flip();
                    if (!flipVertical) {
                        flipVertical = true;
                    }
                    if (singlePicBar != null) {
                        singlePicBar.setFlipSelected(flipVertical);
                    }
                }
            });
            contentView.findViewById(R.id.btn_top).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    collageView.setImageMove(CollageView.Direction.LEFT);
                }
            });
            contentView.findViewById(R.id.btn_bottom).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    collageView.setImageMove(CollageView.Direction.RIGHT);
                }
            });
            contentView.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    collageView.setImageMove(CollageView.Direction.TOP);
                }
            });
            contentView.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    collageView.setImageMove(CollageView.Direction.BOTTOM);
                }
            });
            contentView.findViewById(R.id.iv_close_dislog).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogPopup.dismiss();
                }
            });
            contentView.findViewById(R.id.tv_quest).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogPopup.dismiss();
                }
            });
        }
        if (dialogPopup.isShowing()) {
            return;
        }
        dialogPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // popupwindow显示时背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }

    /**
     * Toggles the frame color list. The adapter is created on the first open, and selecting a
     * position previews that background color on the collage. Closing the list restores the top
     * bar.
     */
    private void toggleFramerColor() {
        if (framerColorLayout.getVisibility() == View.VISIBLE) {
            framerColorLayout.setVisibility(View.GONE);
            placeholderView1.setVisibility(View.GONE);
            squareTopBar.setVisibility(View.VISIBLE);
            return;
        }
        if (framerColorAdapter == null) {
            framerColorAdapter = new FramerColorAdapter(this);
            framerColorAdapter.setListener(new FramerColorAdapter.ColorSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    collageView.previewBgColor(position);
                }
            });
            colorRecycler.setAdapter(framerColorAdapter);
            colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
        framerColorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the one picture from onPicCacheKey into cropBitmap for the brush-sticker editor.
     * Without a usable cached bitmap, an error toast is shown instead.
     */
    private void openAdditionSticker() {
        cropBitmap = TempImageStore.load(onPicCacheKey);
        if (cropBitmap != null && !cropBitmap.isRecycled()) {
            startActivityForResult(new Intent(this, AdditionStickerActivity.class), AdditionStickerActivity.REQUEST_CODE);
            return;
        }
        Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches the text of the first TextView child of the tapped item; in DIY and one-picture
     * modes the canvas selection is cleared first. The call is ignored while canClick is false,
     * but it does not start the debounce itself.
     */
    @Override
    public void onBottomItemClick(View view, int group) {
        if (canClick) {
            if (collageView != null && (isDiyMode || isOnePicMode)) {
                collageView.clearSelection();
            }
            if (view != null) {
                ViewGroup vp = (ViewGroup) view;
                for (int i = 0; i < vp.getChildCount(); i++) {
                    View child = vp.getChildAt(i);
                    if (child instanceof TextView) {
                        onBottomItemClicked(((TextView) child).getText().toString());
                        return;
                    }
                }
            }
        }
    }

    /**
     * The bar is rebuilt after removeOverlayViews drops it, and is seeded from the collage with
     * the inverse of the listener mappings: padding progress is padding / 0.5 and round progress
     * is round * 200. So progress 20 gives padding 10, and progress 50 gives round 0.25. Each call
     * adds the bar to the secondary menu.
     */
    private void showAdjustBar() {
        removeOverlayViews();
        if (adjustBar == null) {
            adjustBar = new AdjustBarView(this);
            adjustBar.setAdjustBarProgressListener(new AdjustBarView.ProgressListener() {
                @Override
                public void onPaddingChanged(int value) {
                    collageView.startPaddingAdjust();
                    collageView.setAllPadding(value * 0.5f);
                }

                @Override
                public void onPaddingFinished(int value) {
                    collageView.endPaddingAdjust();
                    collageView.setAllPadding(value * 0.5f);
                }

                @Override
                public void onRoundChanged(int value) {
                    collageView.setLayoutRound(value / 200f);
                }
            });
            adjustBar.setPaddingProgress((int) (collageView.getPaddingLayout() / 0.5f));
            adjustBar.setRoundProgress((int) (collageView.getLayoutRound() * 200.0f));
        }
        adjustBar.setVisibility(View.VISIBLE);
        secondaryMenu.addView(adjustBar);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
    }

    /**
     * Hides the background panel area, brings back the top bar and hides the blur slider. The
     * slide-out animation runs only once the background bar exists; nothing happens if the area is
     * already gone.
     */
    private void hideBottomMenu() {
        if (bottomParents.getVisibility() != View.GONE) {
            squareTopBar.setVisibility(View.VISIBLE);
            placeholderView1.setVisibility(View.GONE);
            if (adjustFilterLayout != null) {
                adjustFilterLayout.setVisibility(View.GONE);
            }
            if (backgroundBar != null) {
                ViewAnimator.hide(bottomParents, handler);
            }
        }
    }

    private void showColorPicker(final int mode) {
        if (mode == firstColorMode) {
            if (collageView.getBgColor() != 0) {
                int bgcolor = collageView.getBgColor();
                colorPickerDialog = new ColorPickerDialog.Builder(this).setInitialColor(bgcolor).setAlphaEnabled(false)
                        .setPreviewEnabled(true).setHexEnabled(false).build();
                colorPickerDialog.setColorListener(new ColorPickerDialog.ColorListener() {
                    @Override
                    public void onColorSelected(int color) {
                        if (color == firstColorMode) {
                            collageView.setBgColor(color);
                            bgColorChanged = true;
                            return;
                        }
                        collageView.applyColor(color);
                    }

                    @Override
                    public void onColorChanged(int color, boolean fromUser, boolean finished) {
                        super.onColorChanged(color, fromUser, finished);
                    }

                    @Override
                    public void onCancel() {
                        if (mode != firstColorMode && framerColorAdapter != null) {
                            framerColorAdapter.restorePreviousSelection();
                        }
                    }
                });
            }
        } else if (mode == secondColorMode) {
            int frameColor = ((DiySticker) collageView.getSurfaceView().getDiyStickers().get(0).getSticker()).getFrameColor();
            colorPickerDialog = new ColorPickerDialog.Builder(this).setInitialColor(frameColor).setAlphaEnabled(false)
                    .setPreviewEnabled(true).setHexEnabled(false).build();
            colorPickerDialog.setColorListener(new ColorPickerDialog.ColorListener() {
                @Override
                public void onCancel() {
                    if (firstColorMode == 0 && framerColorAdapter != null) {
                        framerColorAdapter.restorePreviousSelection();
                    }
                }

                @Override
                public void onColorSelected(int color) {
                    if (firstColorMode == color) {
                        collageView.setBgColor(color);
                        bgColorChanged = true;
                    } else {
                        collageView.applyColor(color);
                    }
                }

                @Override
                public void onColorChanged(int color, boolean fromUser, boolean finished) {
                    super.onColorChanged(color, fromUser, finished);
                }
            });
        }
        colorPickerDialog = new ColorPickerDialog.Builder(this).setInitialColor(Color.RED).setAlphaEnabled(false)
                .setPreviewEnabled(true).setHexEnabled(false).build();
        colorPickerDialog.setColorListener(new ColorPickerDialog.ColorListener() {
            @Override
            public void onCancel() {
                if (firstColorMode != mode && framerColorAdapter != null) {
                    framerColorAdapter.restorePreviousSelection();
                }
            }

            @Override
            public void onColorSelected(int color) {
                if (firstColorMode == mode) {
                    collageView.setBgColor(color);
                    bgColorChanged = true;
                } else {
                    collageView.applyColor(color);
                }
            }

            @Override
            public void onColorChanged(int color, boolean fromUser, boolean finished) {
                super.onColorChanged(color, fromUser, finished);
            }
        });
    }

    /**
     * Adds the blur slider to the bottom panel area once; while it exists, later calls do nothing.
     * Releasing the slider applies blur level progress / 4 + 7, so the starting progress 13 gives
     * 3 + 7 = 10.
     */
    private void showBlurAdjustLayout() {
        if (adjustFilterLayout == null) {
            adjustFilterLayout = new AdjustFilterLayout(this, adjustProgress);
            adjustFilterLayout.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.size50));
            lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParents.addView(adjustFilterLayout, lparams);
            // The slide-in waits 10 ms after the view is added, then starts from the panel's own
            // height and moves to 0 over 300 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustFilterLayout.setVisibility(View.VISIBLE);
                    Animation inAnimation = new TranslateAnimation(0.0f, 0.0f, adjustFilterLayout.getHeight(), 0.0f);
                    inAnimation.setDuration(300);
                    adjustFilterLayout.startAnimation(inAnimation);
                }
            }, 10);
            adjustFilterLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    adjustProgress = progress;
                    EventLogger.log("bg - onProgressChanged " + adjustProgress);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // progress 0..40 maps to blur level 7..17
                    int level = seekBar.getProgress() / 4 + 7;
                    EventLogger.log("bg - onStopTrackingTouch " + level);
                    collageView.applyBlur(level, false);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
            });
            adjustFilterLayout.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tryAcquireClick()) {
                        ViewAnimator.hide(adjustFilterLayout, handler);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    bottomParents.removeView(adjustFilterLayout);
                                    adjustFilterLayout = null;
                                    adjustFilterLayout.destroyDrawingCache();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 400);
                    }
                }
            });
        }
    }

    /**
     * Sets the shared labels and the default size the text editor views read, adds a new editor
     * over the root layout, and hides the sticker surface while editing. Finishing removes the
     * editor and closes the menu. The setup is posted to the main looper so it runs after the
     * current click has been handled, and the whole action is debounced.
     */
    public void startTextEditor() {
        if (tryAcquireClick()) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    SettingView.shadowText = getString(R.string.text_text_shadow);
                    SettingView.alignmentText = getString(R.string.text_Alignment);
                    EditColorView.textColorText = getString(R.string.text_text_color);
                    EditColorView.backgroundColorText = getString(R.string.text_backround_color);
                    TextFixedView.defaultTextSize = BaseApplication.unitSize * 20.0f;
                    TextFixedView.copyText = getString(R.string.text_copy);
                    textView = new InstaTextView(getApplicationContext());
                    textView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                        @Override
                        public void onFinishEdit() {
                            if (tryAcquireClick()) {
                                rootLayout.removeView(textView);
                                hideCurrentMenu();
                                textView = null;
                                collageView.getSurfaceView().getImageTransformPanel().setPanelVisible(false);
                            }
                        }

                        @Override
                        public void onStartEdit() {
                        }
                    });
                    rootLayout.addView(textView);
                    textView.addText();
                    textView.getShowTextView().setStickerCanvasView(collageView.getSurfaceView());
                    collageView.getSurfaceView().setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Creates the frame view and its listener once. Choosing an online frame needs a network and
     * opens the download screen with toolRequestCode; the frame's key is kept in selectedBgItem
     * for dismissFrameAd. onFrameAdCheck sets frameAdPending for ad frames unless ads have been
     * bought.
     */
    private void showFrameMenu() {
        if (frameView == null) {
            removeOverlayViews();
            frameView = new FrameViewNew(getApplicationContext());
            frameView.setClickPos(collageView.clickPos);
        }
        if (frameClickListener == null) {
            frameClickListener = new FramerAdapter.FrameListener() {

                @Override
                public void onFrameSelected(int position, int key) {
                    EventLogger.log("\u9009\u62e9\u4e86" + position);
                    collageView.setFrame(position, key);
                }

                @Override
                public void onFrameItemSelected(FrameData item) {
                    EventLogger.log("==\u4e3b\u9875\u9009\u62e9\u4e86--");
                    if (!AppState.hasNetwork && !AppState.isOnline) {
                        Toast.makeText(getApplicationContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedBgItem = item;
                    Intent intent = new Intent(getApplicationContext(), ToloadUtilsActivity.class);
                    intent.putExtra("bgkey", selectedBgItem.getKey());
                    startActivityForResult(intent, toolRequestCode);
                }

                @Override
                public void onFrameClosed() {
                    EventLogger.log("==\u4e3b\u9875\u9009\u62e9\u4e86222--");
                    framerParent.removeView(frameView);
                    hideCurrentMenu();
                }

                @Override
                public void onFrameAdCheck(FrameData item) {
                    if (item.isAdFrame() && !SettingsHelper.getBoolean(EditImageDrawActivity.this, SettingsHelper.SettingKeys.ISBUY_AD, false)) {
                        frameAdPending = true;
                    } else {
                        frameAdPending = false;
                        EventLogger.log("==\u4e3b\u9875\u9009\u62e9\u4e86333--");
                    }
                }

                @Override
                public void onFrameEvent(String event) {
                    logEvent(event);
                }
            };
        }
        // If the add fails, for example because the view is still attached from an earlier open,
        // it is removed and added again.
        frameView.setFrameListener(frameClickListener);
        try {
            framerParent.addView(frameView);
        } catch (Exception e) {
            e.printStackTrace();
            framerParent.removeView(frameView);
            framerParent.addView(frameView);
        }
    }

    /**
     * The scale listener returns false when the mode is unchanged or refused, and true once the
     * canvas has been resized. DIY and one-picture modes rescale their stickers from the old
     * canvas size to the new one; collages rebuild the template for the new ratio.
     */
    private void showScaleMenu() {
        if (scaleListener == null) {
            scaleListener = new ScaleEditAdapter.ScaleListener() {

                @Override
                public boolean onScaleSelected(ScaleItem scaleItem, int mode) {
                    logScaleClick(mode);
                    // DIY: the canvas takes the chosen ratio, and the content is rescaled from the
                    // old size to the new size.
                    if (isDiyMode) {
                        if (mode == editMode) {
                            return false;
                        }
                        editMode = mode;
                        float oldCanvasHeight = ScreenMetrics.height;
                        float oldCanvasWidth = ScreenMetrics.width;
                        setCanvasRatio((float) scaleItem.getRatioX(), (float) scaleItem.getRatioY());
                        float newCanvasHeight = ScreenMetrics.height;
                        float newCanvasWidth = ScreenMetrics.width;
                        collageView.resetCanvas();
                        collageView.resizeCanvas(oldCanvasHeight, oldCanvasWidth, newCanvasHeight, newCanvasWidth);
                    } else if (isOnePicMode) {
                        EventLogger.log("openOnepic : " + mode);
                        if (mode == editMode) {
                            return false;
                        }
                        // One picture: the old mode decides whether the full-image background must
                        // become a sticker, which then scales from the canvas size saved by
                        // setCanvasRatio. Entering or leaving mode 0 refreshes the bottom bar,
                        // because backgrounds are refused in mode 0.
                        int oldEditMode = editMode;
                        editMode = mode;
                        float oldCanvasHeight = ScreenMetrics.height;
                        float oldCanvasWidth = ScreenMetrics.width;
                        setCanvasRatio((float) scaleItem.getRatioX(), (float) scaleItem.getRatioY());
                        if (oldEditMode == 0) {
                            // Leaving the full-image mode: the background image becomes a DIY sticker
                            Bitmap bitmap = collageView.getBackgroundBitmap();
                            if (backgroundRes == null) {
                                collageView.applyBlur(adjustProgress, true);
                            } else if ("bg_blur".equals(backgroundRes.getName())) {
                                collageView.applyBlur(adjustProgress, true);
                            } else {
                                collageView.applyBackgroundRes(backgroundRes, false);
                            }
                            collageView.getSurfaceView().getDiyStickers().get(0).getSticker().setBitmap(bitmap);
                            collageView.commit();
                            collageView.setDiyEditor(true);
                            oldCanvasHeight = canvasHeight;
                            oldCanvasWidth = canvasWidth;
                        }
                        if (editMode == 0 || oldEditMode == 0) {
                            bottomBar.refresh();
                        }
                        float newCanvasHeight = ScreenMetrics.height;
                        float newCanvasWidth = ScreenMetrics.width;
                        collageView.resetCanvas();
                        collageView.resizeCanvas(oldCanvasHeight, oldCanvasWidth, newCanvasHeight, newCanvasWidth);
                    } else {
                        // Collages: mode 3 is refused when FrameRules.isAllowed returns true for
                        // this image count and layout. Otherwise the canvas is resized and the
                        // template rebuilt, with the same layout still selected.
                        if (mode == editMode) {
                            return false;
                        }
                        if ((mode == 3) && FrameRules.isAllowed(imageUris.size(), currentLayoutIndex + 1)) {
                            Toast.makeText(getApplicationContext(), getText(R.string.no_size), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        editMode = mode;
                        setCanvasRatio((float) scaleItem.getRatioX(), (float) scaleItem.getRatioY());
                        if (iconAdapter != null) {
                            iconAdapter.setSelectedIndex(currentLayoutIndex);
                        }
                        applyTemplate();
                        collageView.applyLayout();
                    }
                    return true;
                }

                // Logs a ratio label for modes 0 to 4; any other mode logs nothing.
                private void logScaleClick(int mode) {
                    switch (mode) {
                        case 0:
                            EventLogger.logClick("Template - click 1:1");
                            return;
                        case 1:
                            EventLogger.logClick("Template - click 4:5");
                            return;
                        case 2:
                            EventLogger.logClick("Template - click 3:4");
                            return;
                        case 3:
                            EventLogger.logClick("Template - click 4:3");
                            return;
                        case 4:
                            EventLogger.logClick("Template - click 2:3");
                            return;
                        default:
                            return;
                    }
                }
            };
        }
        // The scale layout is built once. If it is already attached, it is only made visible.
        // Collages put it in the secondary menu, and the other modes in scaleMenu.
        if (scaleLayout == null) {
            scaleLayout = new ScaleLayout(getApplicationContext(), editMode, isOnePicMode);
            scaleLayout.setScaleListener(scaleListener);
        }
        scaleLayout.setVisibility(View.VISIBLE);
        if (scaleLayout.getParent() != null) {
            return;
        }
        if (!isDiyMode && !isOnePicMode) {
            secondaryMenu.addView(scaleLayout);
        } else {
            scaleMenu.addView(scaleLayout);
        }
    }

    /**
     * Opens the text editor on an existing text sticker, posted to the main looper after the
     * current event, and hides the sticker surface while editing.
     */
    @Override
    public void onEditTextSticker(final TextSticker sticker) {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                textView = new InstaTextView(getApplicationContext());
                textView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void onFinishEdit() {
                        rootLayout.removeView(textView);
                        squareTopBar.setVisibility(View.VISIBLE);
                        collageView.clearTextEdit();
                        textView = null;
                        StickerText selected = collageView.getSelectedTextSticker();
                        // Finishing with empty text removes the selected text sticker, so blank
                        // stickers are not kept.
                        if (selected != null && TextUtils.isEmpty(selected.getTextData().getContent())) {
                            collageView.getSurfaceView().removeSelected();
                        }
                    }

                    @Override
                    public void onStartEdit() {
                    }
                });
                rootLayout.addView(textView);
                textView.editText(sticker);
                textView.getShowTextView().setStickerCanvasView(collageView.getSurfaceView());
                collageView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Builds the filter bar once, with a preview image: a 400 px thumbnail of the last image in
     * one-picture mode, and a bundled sample otherwise. Each call attaches the listener for the
     * whole canvas and shows the current filterType as selected.
     */
    private void showFilterBar() {
        if (filterBar == null) {
            removeOverlayViews();
            Bitmap original;
            if ((isOnePicMode) && (imageUris != null) && (imageUris.size() > 0)) {
                original = ThumbnailLoader.load(this, imageUris.get(imageUris.size() - 1), 400);
            } else {
                original = BitmapLoader.load(getResources(), "filter/original.png");
            }
            filterBar = new FilterBarView(this, original);
            filterMenu.addView(filterBar);
        }

        if (filterListener == null) {
            filterListener = new FilterBarListener();
        }
        filterBar.setListener(filterListener);
        filterToolLayout.setVisibility(View.GONE);
        filterBar.setVisibility(View.VISIBLE);
        filterBar.setFilterType(filterType);
        ViewAnimator.show(filterBar, handler);
    }

    /**
     * Builds the same shared bar as showFilterBar, but attaches the listener that filters only the
     * selected collage cell.
     */
    private void showFilterBarPuzzle() {
        if (filterBar == null) {
            removeOverlayViews();
            Bitmap original;
            if ((isOnePicMode) && (imageUris != null) && (imageUris.size() > 0)) {
                original = ThumbnailLoader.load(this, imageUris.get(imageUris.size() - 1), 400);
            } else {
                original = BitmapLoader.load(getResources(), "filter/original.png");
            }
            filterBar = new FilterBarView(this, original);
            filterMenu.addView(filterBar);
        }

        if (puzzleFilterListener == null) {
            puzzleFilterListener = new PuzzleFilterListener();
        }
        filterBar.setListener(puzzleFilterListener);
        filterToolLayout.setVisibility(View.GONE);
        filterBar.setVisibility(View.VISIBLE);
        filterBar.setFilterType(filterType);
        ViewAnimator.show(filterBar, handler);
    }

    /**
     * adjustBar is detached and set to null so that showAdjustBar builds a new one. scaleLayout is
     * only detached, so showScaleMenu attaches the same instance again.
     */
    private void removeOverlayViews() {
        if (adjustBar != null) {
            secondaryMenu.removeView(adjustBar);
            adjustBar = null;
        }
        if (scaleLayout != null) {
            secondaryMenu.removeView(scaleLayout);
        }
    }

    /**
     * Rebuilds the single-picture bar each time it opens, using the DIY variant when diymode is
     * true. A visible bar of the requested kind is left alone. Open menus and the frame color list
     * close first, and the bottom bar is hidden while this bar shows.
     */
    private void showSinglePicBar(boolean diymode) {
        if (diymode) {
            if ((singlePicBarDiy != null) && (singleParent.getVisibility() == View.VISIBLE)) {
                return;
            }
        } else if ((singlePicBar != null) && (singleParent.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (singlePicBar != null) {
            singleParent.removeView(singlePicBar);
            singlePicBar = null;
        }
        if (singlePicBarDiy != null) {
            singleParent.removeView(singlePicBarDiy);
            singlePicBarDiy = null;
        }
        if (menuOpen) {
            hideCurrentMenu();
            hideAdjustFilter();
        }
        if (framerColorLayout.getVisibility() == View.VISIBLE) {
            toggleFramerColor();
        }
        singleParent.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.INVISIBLE);
        if (diymode) {
            initSinglePicDiy();
            singleParent.addView(singlePicBarDiy);
        } else {
            initSinglePicBar();
            if (collageView != null) {
                collageView.resetSinglePic();
            }
            singleParent.addView(singlePicBar);
        }
        ViewAnimator.show(singleParent, handler);
    }

    /**
     * DIY bar: flip and mirror toggle their flags and transform the sticker, keeping the bar's
     * icons in step. Filter and crop open their screens and close the bar 1.5 seconds later. Break
     * splits the layout and closes the bar.
     */
    private void initSinglePicDiy() {
        singlePicBarDiy = new SinglePicBarView_Diy(this);
        singlePicBarDiy.setFlipSelected(flipVertical);
        singlePicBarDiy.setMirrorSelected(flipHorizontal);
        singlePicBarDiy.setSinglePicListener(new SinglePicBarView.SinglePicListener() {
            @Override
            public void onAction(SinglePicBarView.SinglePicAction action) {
                switch (action) {
                    case BREAK:
                        collageView.breakLayout();
                        hideSinglePicBar();
                        return;
                    case FLIP:
                        flipVertical = !flipVertical;
                        applyFlipMirror(false);
                        if (singlePicBarDiy != null) {
                            singlePicBarDiy.setFlipSelected(flipVertical);
                        }
                        return;
                    case MIRROR:
                        flipHorizontal = !flipHorizontal;
                        applyFlipMirror(true);
                        if (singlePicBarDiy != null) {
                            singlePicBarDiy.setMirrorSelected(flipHorizontal);
                        }
                        return;
                    case FILTER:
                        openFilterActivity();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        return;
                    case CROP:
                        startCrop();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * In full-image one-picture mode, the background bitmap is replaced by a mirrored or flipped
     * copy. Otherwise the selected DIY sticker is used, or in one-picture mode the first sticker
     * when none is selected, and it gets a new scale matrix. A collage with no selected sticker
     * does nothing.
     */
    private void applyFlipMirror(boolean mirror) {
        if (isOnePicMode && editMode == 0) {
            Matrix matrix = new Matrix();
            if (mirror) {
                matrix.setScale(-1f, 1f);
            } else {
                matrix.setScale(1f, -1f);
            }
            Bitmap bitmap = collageView.getBackgroundBitmap();
            collageView.setBackgroundBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), true);
        } else {
            DiySticker diySticker = collageView.getSelectedDiySticker();
            if (diySticker == null) {
                if (!isOnePicMode) {
                    return;
                }
                diySticker = (DiySticker) collageView.getSurfaceView().getDiyStickers().get(0).getSticker();
            }
            Matrix flipMatrix = diySticker.getMatrix();
            if (mirror) {
                flipMatrix.setScale(-1f, 1f);
            } else {
                flipMatrix.setScale(1f, -1f);
            }
            diySticker.setMatrix(flipMatrix);
            collageView.getSurfaceView().invalidate();
        }
        // The flipped cache is refreshed after every toggle, so crops and filters read from
        // flippedPicCacheKey keep the flips.
        if (isOnePicMode) {
            saveFlippedBitmap();
        }
    }

    /**
     * Invariant: the image under flippedPicCacheKey is the image under onPicCacheKey with the current
     * flips applied. With both flags set, the two post-scales amount to a 180 degree turn.
     */
    private void saveFlippedBitmap() {
        Bitmap bitmap = TempImageStore.load(onPicCacheKey);
        if (bitmap != null) {
            // The matrix only flips, so createBitmap keeps the size: a 300x200 image stays
            // 300x200.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            if (flipVertical) {
                matrix.postScale(1.0f, -1.0f);
            }
            if (flipHorizontal) {
                matrix.postScale(-1.0f, 1.0f);
            }
            TempImageStore.save(flippedPicCacheKey, Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true));
        }
    }

    /**
     * Collage cell bar: each action maps to one collage call. Flip and mirror set their flags to
     * true and update the bar's icons. Filter opens the adjust panel, crop opens the crop screen,
     * and replace opens the picker.
     */
    private void initSinglePicBar() {
        singlePicBar = new SinglePicBarView(this);
        singlePicBar.setFlipSelected(flipVertical);
        singlePicBar.setMirrorSelected(flipHorizontal);
        singlePicBar.setSinglePicListener(new SinglePicBarView.SinglePicListener() {
            @Override
            public void onAction(SinglePicBarView.SinglePicAction action) {
                switch (action) {
                    case BREAK:
                        collageView.breakLayout();
                        hideSinglePicBar();
                        return;
                    case FLIP:
                        collageView.flip();
                        if (!flipVertical) {
                            flipVertical = true;
                        }
                        if (singlePicBar != null) {
                            singlePicBar.setFlipSelected(flipVertical);
                        }
                        return;
                    case MIRROR:
                        if (!flipHorizontal) {
                            flipHorizontal = true;
                        }
                        collageView.mirror();
                        singlePicBar.setMirrorSelected(flipHorizontal);
                        return;
                    case FILTER:
                        showAdjustFilter();
                        return;
                    case CROP:
                        startCrop();
                        return;
                    case REPLACE:
                        openImagePicker();
                        return;
                    case ROTATE:
                        collageView.rotate();
                        return;
                    case CIRCULAR:
                        collageView.circular();
                        return;
                    case ZOOM_IN:
                        collageView.zoomIn();
                        return;
                    case ZOOM_OUT:
                        collageView.zoomOut();
                        return;
                    case TOP:
                        collageView.setImageMove(CollageView.Direction.TOP);
                        return;
                    case BOTTOM:
                        collageView.setImageMove(CollageView.Direction.BOTTOM);
                        return;
                    case LEFT:
                        collageView.setImageMove(CollageView.Direction.LEFT);
                        return;
                    case RIGHT:
                        collageView.setImageMove(CollageView.Direction.RIGHT);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Fills cropBitmap for the current mode, then opens the crop screen. DIY uses the selected
     * sticker, or the last tapped one, and shows an error toast when there is neither. One picture
     * uses the flipped cache, filtered again with filterType when a filter is set. Collages crop
     * the selected cell's source image at the cell's size. A collage with no selected layout does
     * nothing.
     */
    private void startCrop() {
        if (isDiyMode) {
            if (collageView.getSelectedDiySticker() != null) {
                cropBitmap = collageView.getSelectedDiySticker().getBitmap();
            } else {
                if (selectedSticker == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                    return;
                }
                cropBitmap = selectedSticker.getBitmap();
            }
            startCropActivity();
        } else if (isOnePicMode) {
            if (filterType != FilterType.NOFILTER) {
                showProgress();
                ImageProcessor.applyFilter(this, TempImageStore.load(flippedPicCacheKey), filterType, new BitmapCallback() {

                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        cropBitmap = bitmap;
                        startCropActivity();
                        dismissProgress();
                    }
                });
            } else {
                cropBitmap = TempImageStore.load(flippedPicCacheKey);
                startCropActivity();
            }
        } else if (collageView.getSelectedLayout() != null) {
            Log.e("======debug3--", "\u70b9\u51fb\u4e86: ");
            Uri uri = collageView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
            ImageCropper cropper = new ImageCropper();
            cropper.setSource(getApplicationContext(), uri, collageView.getSelectedLayout().getSelectedImageLayout().getImageSize());
            cropper.setOnBitmapCropListener(new BitmapCallback() {

                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    cropBitmap = bitmap;
                    startCropActivity();
                }
            });
            cropper.crop();
        }
    }

    /**
     * Both crop screens return with REQUEST_CODE_CROP. One-picture mode uses a different screen.
     */
    private void startCropActivity() {
        Intent intent;
        if (isOnePicMode) {
            intent = new Intent(getApplicationContext(), SelectImageButeActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), TailorbuteActivity.class);
        }
        startActivityForResult(intent, TailorbuteActivity.REQUEST_CODE_CROP);
    }

    /**
     * Collages open the single-cell filter bar instead of a screen. DIY and one-picture modes hand
     * the image to the adjust screen in cropBitmap; one-picture mode also records the cell order
     * that getCurrentImageLayout uses on return.
     */
    private void openFilterActivity() {
        ImageLayout selectedImageLayout = null;
        if (filterBar != null) {
            filterBar.release();
            filterBar.destroyDrawingCache();
            filterBar = null;
        }
        if (!isDiyMode && !isOnePicMode) {
            EventLogger.log();
            showMenuFor(R.string.bottom_8filter, false);
            hideSinglePicBar();
            showFilterBarPuzzle();
            return;
        }
        Intent intent = new Intent(getApplicationContext(), AdjustUtilAdaptActivity.class);
        if (isDiyMode) {
            if (collageView.getSelectedDiySticker() != null) {
                cropBitmap = collageView.getSelectedDiySticker().getBitmap();
            } else {
                if (selectedSticker == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                    return;
                }
                cropBitmap = selectedSticker.getBitmap();
            }
            startActivityForResult(intent, AdjustUtilAdaptActivity.REQUEST_CODE);
        } else {
            if (collageView.getSelectedLayout() != null) {
                selectedImageLayout = collageView.getSelectedLayout().getSelectedImageLayout();
            }
            if (selectedImageLayout == null || (selectedImageLayout.getOriImageUri() == null)) {
                Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                return;
            }
            cropBitmap = collageView.getSelectedLayout().getSelectedImageLayout().getBitmap();
            selectedImageOrder = collageView.getSelectedLayout().getSelectedImageLayout().getOrder();
            startActivityForResult(intent, AdjustUtilAdaptActivity.REQUEST_CODE);
        }
        // Two seconds later the single-picture bar is removed, the bottom bar returns, and the
        // collage's state is restored and its layout broken.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                singleParent.setVisibility(View.GONE);
                if (singlePicBar != null) {
                    singleParent.removeView(singlePicBar);
                    singlePicBar = null;
                } else if (singlePicBarDiy != null) {
                    singleParent.removeView(singlePicBarDiy);
                    singlePicBarDiy = null;
                }
                bottomMenu.setVisibility(View.VISIBLE);
                if (collageView != null) {
                    collageView.restoreState();
                    collageView.breakLayout();
                }
            }
        }, 2000);
    }

    /**
     * Slides the bar out and removes it 300 ms later, restoring the top bar. If the bottom menu is
     * hidden, it reappears after 300 ms. Outside DIY mode the collage's saved state is restored.
     */
    private void hideSinglePicBar() {
        if (bottomMenu.getVisibility() != View.VISIBLE) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    bottomMenu.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
        if (singlePicBar != null || singlePicBarDiy != null) {
            ViewAnimator.hide(singleParent, handler);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (singlePicBar != null) {
                        singleParent.removeView(singlePicBar);
                    } else {
                        singleParent.removeView(singlePicBarDiy);
                    }
                    squareTopBar.setVisibility(View.VISIBLE);
                    singlePicBar = null;
                    singlePicBarDiy = null;
                }
            }, 300);
        }
        if (!isDiyMode && collageView != null) {
            collageView.restoreState();
        }
    }

    // Filters the layouts one after another, then refreshes the blurred background
    private void applyFilterToLayouts(final List<ImageLayout> layouts, final int index, final LutFilter filter) {
        if (layouts != null && index < layouts.size()) {
            final ImageLayout layout = layouts.get(index);
            layout.loading = false;
            if (layout != null) {
                // Each cell is decoded from its source URI at its sample size, so filters never
                // stack. A stored crop rectangle is applied again before the bitmap goes back with
                // the cell's matrix.
                ImageDecoder.decode(this, layout.getOriImageUri(), layout.getBitmapItem().getSampleSize(), new BitmapCallback() {

                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        ImageProcessor.applyFilter(getApplicationContext(), bitmap, filter.getFilterType(), new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap filtered) {
                                layout.getBitmap();
                                layout.setImageBitmap(null);
                                Bitmap result = layout.getBitmapItem().getCropRect() != null
                                        ? CropImageView.cropBitmap(filtered, getApplicationContext(), layout.getBitmapItem().getCropRect())
                                        : filtered;
                                layout.setBitmapWithMatrix(result, layout.getDisplayMatrix());
                                layout.setGpuFilterType(filter.getFilterType());
                                // The next layout starts 4 ms later on the handler, after this
                                // layout has its new bitmap. Only one decoded image is in flight
                                // at a time. A screen destroyed meanwhile has no handler: the
                                // chain stops.
                                if (handler == null) return;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyFilterToLayouts(layouts, index + 1, filter);
                                        layout.loading = true;
                                    }
                                }, 4);
                            }
                        });
                    }
                });
            }
        } else {
            // Once index reaches the list size, the background is refreshed for all images at
            // strength 100.
            refreshBlurBackground(true, filter.getFilterType(), 100);
        }
    }

    /**
     * Filters the DIY stickers one at a time, starting from each sticker's current bitmap, with 4
     * ms between steps on the handler. After the last one the progress closes and the surface
     * redraws.
     */
    private void applyFilterToStickers(final List<DiyHolder> holders, final int index, final LutFilter filter) {
        if (holders != null && index < holders.size()) {
            final DiySticker sticker = (DiySticker) holders.get(index).getSticker();
            if (sticker != null) {
                ImageProcessor.applyFilter(this, sticker.getBitmap(), filter.getFilterType(), new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        sticker.getBitmap();
                        sticker.setBitmap(bitmap);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyFilterToStickers(holders, index + 1, filter);
                            }
                        }, 4);
                    }
                });
            }
        } else {
            dismissProgress();
            collageView.getSurfaceView().invalidate();
        }
    }

    /**
     * Filters the flipped one-picture cache. In one-picture mode the result is also cropped with
     * the crop view, then becomes the background.
     */
    private void applyFilterBackground(LutFilter filter) {
        ImageProcessor.applyFilter(this, TempImageStore.load(flippedPicCacheKey), filter.getFilterType(), new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                Bitmap result = isOnePicMode ? CropImageView.cropBitmap(bitmap, BaseApplication.appContext) : bitmap;
                collageView.setBackground(result);
                dismissProgress();
            }
        });
    }

    /**
     * Shows the filter tool area and adds the strength slider once. Releasing the slider filters
     * the one picture's sticker in one-picture mode, and the collage cells otherwise, at the
     * chosen strength. Confirm is debounced and hides the slider.
     */
    private void showFilterAdjust() {
        filterToolLayout.setVisibility(View.VISIBLE);
        if (adjustFilterLayout == null) {
            adjustFilterLayout = new AdjustFilterLayout(this, filterAdjustValue);
            adjustFilterLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adjustFilterLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    filterAdjustValue = progress;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (isOnePicMode) {
                        applyAdjustToBackground();
                    } else {
                        applyAdjustment(filterAdjustValue, filterSelected);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
            });
            adjustFilterLayout.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tryAcquireClick()) {
                        hideFilterAdjust();
                    }
                }
            });
            filterToolLayout.addView(adjustFilterLayout, lparams);
            ViewAnimator.show(filterToolLayout, handler);
        }
    }

    /**
     * Animates the tool area out and detaches the slider 300 ms later. adjustFilterLayout is set
     * to null even if detaching throws, so the next showFilterAdjust builds a new slider.
     */
    private void hideFilterAdjust() {
        if (adjustFilterLayout != null) {
            ViewAnimator.hide(filterToolLayout, handler);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adjustFilterLayout != null) {
                            adjustFilterLayout.setVisibility(View.GONE);
                        }
                        filterToolLayout.removeView(adjustFilterLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adjustFilterLayout = null;
                }
            }, 300);
        }
    }

    /**
     * Applies currentFilter at value, turned into value / 100, to the selected cell, or to every
     * cell starting at index 0 when applyToAll is true.
     */
    private void applyAdjustment(int value, boolean applyToAll) {
        showProgress();
        applyFilterLayers(value, collageView.getPuzzle().getLayouts(), 0, applyToAll, currentFilter.getFilterType());
    }

    // Re-blurs the background when it is made from the image that was just filtered
    private void refreshBlurBackground(boolean allImages, FilterType type, int filterValue) {
        // A cell's filter can land after the screen is destroyed, with no collage left.
        if (collageView == null) return;
        bgUri = collageView.getBguri();
        if (bgUri == null) {
            dismissProgress();
            return;
        }
        // Stops early, closing the progress, unless the background came from the image just
        // filtered. For all images, bgUri must be in imageUris; otherwise it must match the
        // selected sticker's or cell's URI.
        if (allImages) {
            if (!imageUris.contains(bgUri)) {
                dismissProgress();
                return;
            }
        } else if (isOnePicMode) {
            if (collageView.getSelectedDiySticker().getUri() != bgUri) {
                dismissProgress();
                return;
            }
        } else if (collageView.getSelectedLayout().getSelectedImageLayout().getOriImageUri() != bgUri) {
            dismissProgress();
            return;
        }

        Bitmap toBlur = null;
        if (isOnePicMode) {
            toBlur = collageView.getSelectedDiySticker().getBitmap();
        } else if (!isDiyMode) {
            if (allImages) {
                ArrayList<BitmapItem> items = collageView.getBitmaps();
                for (int i = 0; i < items.size(); i++) {
                    BitmapItem bitmapItem = items.get(i);
                    if (bitmapItem.getUri() == bgUri) {
                        toBlur = bitmapItem.getBitmap();
                        break;
                    }
                }
            } else {
                toBlur = getCurrentImageLayout().getBitmap();
            }
        }
        if (toBlur == null) {
            dismissProgress();
            return;
        }
        // The blur runs on a mutable copy, so the sticker's or cell's own bitmap is left
        // unchanged.
        try {
            Bitmap blurred = BlurUtils.blur(toBlur.copy(toBlur.getConfig(), true), -1, 200);
            collageView.setBlurBackground(blurred);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissProgress();
    }

    /**
     * Sets every option of the current filter's group to filterAdjustValue / 100 (40 gives 0.4),
     * applies the group to the cropped flipped cache, and puts the result on the first DIY sticker
     * before refreshing the blur.
     */
    private void applyAdjustToBackground() {
        showProgress();
        Bitmap bitmap = CropImageView.cropBitmap(TempImageStore.load(flippedPicCacheKey), getApplicationContext());
        FilterGroup filters = new FilterGroup();
        for (FilterOption option : FilterLoader.loadGroup(this, currentFilter.getFilterType()).getOptions()) {
            option.setValue(lerp(filterAdjustValue, 0.0f, 1.0f));
            filters.addOption(option);
        }
        ImageProcessor.applyFilter(bitmap, filters, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                collageView.getSurfaceView().getDiyStickers().get(0).getSticker().setBitmap(bitmap);
                collageView.getSurfaceView().invalidate();
                refreshBlurBackground(true, currentFilter.getFilterType(), filterAdjustValue);
            }
        });
    }

    /**
     * Builds a filter group at strength value / 100. With applyToAll false, only the selected cell
     * is filtered again. Otherwise the cells are processed one after another from index, 4 ms
     * apart on the handler. Each cell is decoded from its source, so changing the strength never
     * stacks filters.
     */
    private void applyFilterLayers(final int value, final List<ImageLayout> layouts,
                                   final int index, final boolean applyToAll, final FilterType type) {
        final FilterGroup filters = new FilterGroup();
        for (FilterOption option : FilterLoader.loadGroup(this, type).getOptions()) {
            option.setValue(lerp(value, 0.0f, 1.0f));
            filters.addOption(option);
        }
        // applyToAll false ignores layouts and index and works only on the cell selected now.
        if (!applyToAll) {
            final ImageLayout layout = collageView.getSelectedLayout().getSelectedImageLayout();
            if (layout != null) {
                ImageDecoder.decode(this, layout.getOriImageUri(), layout.getBitmapItem().getSampleSize(), new BitmapCallback() {

                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        ImageProcessor.applyFilter(bitmap, filters, new BitmapCallback() {

                            @Override
                            public void onBitmapReady(Bitmap filtered) {
                                layout.getBitmap();
                                layout.setImageBitmap(null);
                                Bitmap result = layout.getBitmapItem().getCropRect() != null
                                        ? CropImageView.cropBitmap(filtered, getApplicationContext(), layout.getBitmapItem().getCropRect())
                                        : filtered;
                                layout.setBitmapWithMatrix(result, layout.getDisplayMatrix());
                                refreshBlurBackground(applyToAll, currentFilter.getFilterType(), value);
                            }
                        });
                    }
                });
            }
        } else if (layouts != null && index < layouts.size()) {
            final ImageLayout layout = layouts.get(index);
            if (layout != null) {
                ImageDecoder.decode(this, layout.getOriImageUri(), layout.getBitmapItem().getSampleSize(), new BitmapCallback() {

                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        ImageProcessor.applyFilter(bitmap, filters, new BitmapCallback() {

                            @Override
                            public void onBitmapReady(Bitmap filtered) {
                                layout.getBitmap();
                                layout.setImageBitmap(null);
                                Bitmap result = layout.getBitmapItem().getCropRect() != null
                                        ? CropImageView.cropBitmap(filtered, getApplicationContext(), layout.getBitmapItem().getCropRect())
                                        : filtered;
                                layout.setBitmapWithMatrix(result, layout.getDisplayMatrix());
                                // A screen destroyed meanwhile has no handler: the chain stops.
                                if (handler == null) return;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyFilterLayers(value, layouts, index + 1, applyToAll, type);
                                    }
                                }, 4);
                            }
                        });
                    }
                });
            }
        } else {
            refreshBlurBackground(applyToAll, currentFilter.getFilterType(), value);
        }
    }

    /**
     * Inflates the promotional view once into the ad container, with a tap opening a store page.
     * While adView is set, later calls do nothing.
     */
    private void showDownloadAd() {
        try {
            if (adView == null) {
                adContainer.setVisibility(View.VISIBLE);
                adView = View.inflate(BaseApplication.appContext, R.layout.collage_imagenewdownload, null);
                adView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StoreLauncher.openInStore(BaseApplication.appContext, "com.example.promo.first");
                    }
                });
                adContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses adView when it exists, and adds it to the container on each call. A tap opens a store
     * page.
     */
    private void showSquareAd() {
        try {
            if (adView == null) {
                adContainer.setVisibility(View.VISIBLE);
                adView = View.inflate(BaseApplication.appContext, R.layout.collage_squareera, null);
                ((TextView) adView.findViewById(R.id.ad_squarequick_install)).setTypeface(BaseApplication.defaultTypeface);
                ((TextView) adView.findViewById(R.id.ad_squarequick_name)).setTypeface(BaseApplication.defaultTypeface);
                adView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StoreLauncher.openInStore(BaseApplication.appContext, "com.example.promo.second");
                    }
                });
            }
            adContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveMenuFlag(String menu) {
        PreferenceStore.putString(this, "menu", menu, "1");
    }

    /**
     * Returns true the first time it is called for a menu name and records a 1 under that name;
     * every later call returns false.
     */
    private boolean checkMenuFlag(String menu) {
        if ("1".equals(PreferenceStore.getString(this, "menu", menu))) {
            return false;
        }
        saveMenuFlag(menu);
        return true;
    }

    /**
     * Same first-time check as checkMenuFlag, under a fixed preference name and key.
     */
    private boolean checkNumGuide() {
        if ("1".equals(PreferenceStore.getString(getApplicationContext(), "numguidefirst", "numguidefirst"))) {
            return false;
        }
        saveNumGuide();
        return true;
    }

    private void saveNumGuide() {
        PreferenceStore.putString(getApplicationContext(), "numguidefirst", "numguidefirst", "1");
    }

    /**
     * Builds a new sticker view that replaces the field. Tapping an item closes open panels behind
     * the click debounce. Choosing a sticker adds it at a random position, but only for
     * LocalSticker items and only while the surface holds fewer than STICKER_LIMIT stickers.
     */
    private void initStickerView() {
        stickerView = new CollageStickerView(this);
        stickerView.setAdapterData(stickerData.getStickers());
        stickerView.setOnStickerItemClickListener(new CollageStickerView.StickerClickListener() {
            @Override
            public void onStickerItemClick(View v) {
                if (tryAcquireClick()) {
                    resetStickerClick();
                    try {
                        closeOpenPanels();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        stickerView.setOnBarViewItemClickListener(new CollageBarStickerViewItemAdapter.OnStickerSelectedListener() {
            @Override
            public void onStickerSelected(final StickerItem stickerItem) {
                // The count is read before adding, so the twentieth sticker can still be added and
                // the twenty-first is refused.
                if (collageView.getSurfaceView().getStickersCount() < STICKER_LIMIT) {
                    StickerLayer sticker = new StickerLayer(collageView.getWidth());
                    if (!(stickerItem instanceof LocalSticker)) {
                        return;
                    }
                    if (((LocalSticker) stickerItem).isOnline()) {
                        sticker.setBitmap(BitmapFactory.decodeFile(stickerItem.getImageFileName()));
                    } else {
                        sticker.setBitmap(BitmapLoader.load(getResources(), stickerItem.getImageFileName()));
                    }
                    new Matrix().postTranslate(collageView.getWidth() / 2.0f - 150.0f, collageView.getHeight() / 2.0f - 150.0f);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addStickerRandomPos((LocalSticker) stickerItem);
                            collageView.invalidate();
                        }
                    });
                } else {
                    String msg = String.format(getResources().getString(R.string.max_selected_sticker_cnt), Integer.valueOf(STICKER_LIMIT));
                    Toast.makeText(EditImageDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        stickerView.refreshView();
    }

    /**
     * The view is detached from any earlier parent first, because a view can have only one parent.
     */
    void showStickerView() {
        if (stickerView != null) {
            if (stickerView.getParent() != null) {
                ((ViewGroup) stickerView.getParent()).removeView(stickerView);
            }
            stickerMenu.addView(stickerView);
        }
    }

    /**
     * OK sets RESULT_CANCELED and returns to the picker, keeping the layout index; goToSelectImage
     * finishes this screen. Cancel only closes the dialog.
     */
    protected void showBackDialog() {
        final ExitDialog dialog = new ExitDialog(this);
        dialog.show();
        dialog.setTitle(R.string.back_dialog_title, BaseApplication.defaultTypeface);
        dialog.setOkButton(R.string.dialog_ok, BaseApplication.defaultTypeface, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                goToSelectImage(true);
                onBackPressed();
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(R.string.dialog_cancel, BaseApplication.defaultTypeface, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void preloadAds() {
        AdManager.getBackAd().loadInterstitial();
    }

    /**
     * Shows the back interstitial when it is loaded instead of finishing. Closing it reloads the
     * next ad and finishes through finishAfterAd. A skipped ad only sets the flag, which onResume
     * then consumes. Without a loaded ad, the screen finishes at once.
     */
    @Override
    public void onBackPressed() {
        final InterstitialAdHandle backAd = AdManager.getBackAd();
        backAd.setListener(new AdHandle.AdHandleListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                backAd.loadInterstitial();
                finishAfterAd = true;
                finishIfPending();
            }

            @Override
            public void onAdSkipped() {
                super.onAdSkipped();
                finishAfterAd = true;
            }
        });
        if (backAd.isLoaded()) {
            backAd.show();
            return;
        }
        finish();
    }

    /**
     * Finishes once per pending request; the flag is cleared first so a later call does nothing.
     */
    private void finishIfPending() {
        if (finishAfterAd) {
            finishAfterAd = false;
            finish();
        }
    }

    /**
     * Collage mode only: stores currentLayoutIndex under the image count as the key, so four
     * images use key "4".
     */
    private void saveLayoutIndex() {
        if (!(isDiyMode || isOnePicMode)) {
            SharedPreferences.Editor editor = getSharedPreferences(usePicNumPrefName, MODE_PRIVATE).edit();
            editor.putInt(String.valueOf(imageUris.size()), currentLayoutIndex);
            editor.commit();
        }
    }

    /**
     * Default layout index for an image count: 2 gives 8, 3 or 4 give 9, 6 or 8 give 5, 9 or 18
     * give 1, 11 gives 6, 17 gives 7, and 19 gives 4. Any other count, such as 5, gives 0.
     */
    private int getDefaultLayout() {
        switch (imageUris.size()) {
            case 2:
                return 8;
            case 3:
            case 4:
                return 9;
            case 6:
            case 8:
                return 5;
            case 9:
            case 18:
                return 1;
            case 11:
                return 6;
            case 17:
                return 7;
            case 19:
                return 4;
            default:
                return 0;
        }
    }

    public void applyFont(TextView tv) {
        TextStyler.applyStyle(tv);
    }

    /**
     * The picker limit is textSize - 1 for DIY, 20 for collages, and 1 for one picture unless the
     * app name matches. backType defaults to MODE_MORE_EDIT.
     */
    private void goToSelectImage(boolean keepLayout) {
        // keepLayout true stores the layout index first. The picker is then opened with the mode
        // flags and the selection limit, and this screen is finished.
        if (keepLayout) {
            saveLayoutIndex();
        }
        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.putExtra("isMore", isMoreValue);
        intent.putExtra("start_activity_key", getIntent().getIntExtra("backType", SelectImageActivity.MODE_MORE_EDIT));
        intent.putExtra(BaseApplication.diyFlag, isDiyMode);
        if (BaseApplication.getAppName().equals("PhotoEditor") && isOnePicMode) {
            intent.putExtra(BaseApplication.onePicFlag, false);
        } else {
            intent.putExtra(BaseApplication.onePicFlag, isOnePicMode);
        }

        if (isDiyMode) {
            intent.putExtra("max_select_pic_key", BaseApplication.textSize - 1);
        } else if (!isOnePicMode) {
            intent.putExtra("max_select_pic_key", SelectImageActivity.MAX_SELECT_DEFAULT);
        } else if (BaseApplication.getAppName().equals("PhotoEditor")) {
            intent.putExtra("max_select_pic_key", SelectImageActivity.MAX_SELECT_DEFAULT);
        } else {
            intent.putExtra("max_select_pic_key", 1);
        }
        startActivity(intent);
        finish();
    }

    private void logEvent(String event) {
        EventLogger.log(event);
    }

    /**
     * Creates the background bar once, wired to the collage with the first image as the blur
     * source. Picking from the gallery hides the blur slider and uses pickBgRequestCode; closing
     * or cancelling hides the panel area. Each call shows the area.
     */
    private void showBackgroundBar() {
        if (backgroundBar == null) {
            backgroundBar = new CollageBackgroundBar(this);
            backgroundBar.setCollageView(collageView);
            backgroundBar.setBlurUri(imageUris.get(0));
            backgroundBar.setBgBarListener(new CollageBackgroundBar.BgBarListener() {

                @Override
                public void onPickImage() {
                    try {
                        if (adjustFilterLayout != null) {
                            adjustFilterLayout.setVisibility(View.GONE);
                        }
                        Intent imagePickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        imagePickerIntent.setType("image/*");
                        startActivityForResult(imagePickerIntent, pickBgRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBarClosed() {
                    hideBottomMenu();
                }

                @Override
                public void onBarCancelled() {
                    hideBottomMenu();
                }

                @Override
                public void onBgSelected(BaseView item) {
                    if (item != null) {
                        collageView.setBackGroundRes(item);
                    }
                }
            });
            bottomParents.addView(backgroundBar);
        }
        ViewAnimator.show(bottomParents, handler);
    }

    /**
     * Maps sticker tab positions 0 to 15 to style names; any other position gives null.
     */
    private String getStyleName(int position) {
        switch (position) {
            case 0:
                return "History";
            case 1:
                return "Emoji";
            case 2:
                return "Popular";
            case 3:
                return "Girl";
            case 4:
                return "Muscle";
            case 5:
                return "Golden";
            case 6:
                return "Queen";
            case 7:
                return "Text";
            case 8:
                return "Writing";
            case 9:
                return "GiddyLizer";
            case 10:
                return "Cute";
            case 11:
                return "Fresh";
            case 12:
                return "Deer";
            case 13:
                return "sticky";
            case 14:
                return "Cartoon";
            case 15:
                return "Amoji";
            default:
                return null;
        }
    }

    /**
     * Returns 0 in this code, so collages start at layout 0 and initViews applies the shadow rule
     * for index 0.
     */
    private int getSavedLayoutIndex() {
        return 0;
    }

    private void noOpHook() {
    }

    /**
     * Maps a percentage onto [lowRange, highRange]: 50 with 0..1 gives 0.5, and 25 with 2..6 gives
     * 4 * 25 / 100 + 2 = 3.
     */
    protected float lerp(int value, float lowRange, float highRange) {
        return (highRange - lowRange) * value / 100.0f + lowRange;
    }

    @Override
    public void onItemClick(View view, int index) {
    }

    @Override
    public void onMediaItemClick(MediaItem mediaItem) {
    }

    @Override
    public void onBackStackChanged() {
    }

    /**
     * Filters only the selected collage cell. It is used when the single-picture bar opens the
     * filter bar for collages.
     */
    public class PuzzleFilterListener implements FilterBarView.FilterListener {
        protected PuzzleFilterListener() {
        }

        @Override
        public void onFilterSelected(BaseView item, String id, int position, int filterId) {
            if (filterId == 0 && adjustFilterLayout != null) {
                hideFilterAdjust();
            }
            final LutFilter filter = (LutFilter) item;
            currentFilter = filter;
            int lastValue = puzzleFilterIndex;
            puzzleFilterIndex = filterId;
            if (filterId != 0 && puzzleFilterIndex == lastValue) {
                // Selecting the same filter again opens its strength adjuster
                if (adjustFilterLayout == null) {
                    showFilterAdjust();
                }
            } else {
                // A new filter resets the strength to 100, then decodes the cell's source at its
                // sample size, filters it and applies any crop again before swapping the bitmap
                // and refreshing the blur for this cell.
                filterAdjustValue = 100;
                hideFilterAdjust();
                final ImageLayout layout = collageView.getSelectedLayout().getSelectedImageLayout();
                if (layout != null) {
                    int sampleSize = layout.getBitmapItem().getSampleSize();
                    showProgress();
                    ImageDecoder.decode(getApplicationContext(), layout.getOriImageUri(), sampleSize, new BitmapCallback() {

                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            ImageProcessor.applyFilter(getApplicationContext(), bitmap, filter.getFilterType(), new BitmapCallback() {

                                @Override
                                public void onBitmapReady(Bitmap filtered) {
                                    EventLogger.log();
                                    layout.getBitmap();
                                    layout.setImageBitmap(null);
                                    Bitmap result = layout.getBitmapItem().getCropRect() != null
                                            ? CropImageView.cropBitmap(filtered, getApplicationContext(), layout.getBitmapItem().getCropRect())
                                            : filtered;
                                    layout.setBitmapWithMatrix(result, layout.getDisplayMatrix());
                                    layout.setGpuFilterType(filter.getFilterType());
                                    refreshBlurBackground(false, filter.getFilterType(), 100);
                                }
                            });
                        }
                    });
                }
            }
        }

        @Override
        public void onFilterCancel() {
        }
    }

    /**
     * Applies the chosen filter to the whole canvas according to the mode: every collage cell in
     * turn, the full-image background, every DIY sticker, or the one picture's sticker. Choosing
     * the same nonzero filter again opens the strength slider instead.
     */
    class FilterBarListener implements FilterBarView.FilterListener {
        private FilterBarListener() {
        }

        @Override
        public void onFilterSelected(final BaseView item, String id, int position, int filterId) {
            if (filterId == 0 && adjustFilterLayout != null) {
                hideFilterAdjust();
            }
            if (item != null) {
                // filterType is remembered so that later crop and adjust results, and the crop
                // screen's input, are filtered with it again.
                filterType = ((LutFilter) item).getFilterType();
            }
            LutFilter filter = (LutFilter) item;
            currentFilter = filter;
            int lastFilterValue = lastFilterIndex;
            lastFilterIndex = filterId;
            if (filterId != 0 && lastFilterIndex == lastFilterValue) {
                // Selecting the same filter again opens its strength adjuster
                if (adjustFilterLayout == null && !item.getName().contains("S")) {
                    EventLogger.log();
                    showFilterAdjust();
                }
            } else {
                filterAdjustValue = 100;
                hideFilterAdjust();
                // Each branch shows the progress, and the chain or callback it starts closes it
                // again, through refreshBlurBackground or the end of the sticker chain.
                if (!isDiyMode && !isOnePicMode) {
                    List<ImageLayout> layouts = collageView.getPuzzle().getLayouts();
                    if (layouts != null && item != null) {
                        showProgress();
                        applyFilterToLayouts(layouts, 0, filter);
                    }
                } else if (isOnePicMode && editMode == 0) {
                    applyFilterBackground(filter);
                } else if (isDiyMode) {
                    List<DiyHolder> holders = collageView.getSurfaceView().getDiyStickers();
                    if (holders != null && item != null) {
                        showProgress();
                        applyFilterToStickers(holders, 0, filter);
                    }
                } else {
                    try {
                        showProgress();
                        Bitmap bitmap = TempImageStore.load(flippedPicCacheKey);
                        final FilterType type = ((LutFilter) item).getFilterType();
                        ImageProcessor.applyFilter(getApplicationContext(), CropImageView.cropBitmap(bitmap, getApplicationContext()),
                                ((LutFilter) item).getFilterType(), new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap filtered) {
                                collageView.getSurfaceView().getDiyStickers().get(0).getSticker().setBitmap(filtered);
                                collageView.getSurfaceView().invalidate();
                                refreshBlurBackground(true, type, 100);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFilterCancel() {
        }
    }
}
