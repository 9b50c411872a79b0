/*
 * Shows one photo in a mirror view and lets the user change its mirror or 3D layout, filter,
 * background, stickers, text and brush drawings, then share it or go back to photo selection.
 * onCreate reads the photo path, sizes a square canvas and wires the bottom bar, and each onResume
 * decodes the photo into the mirror view. A tap on the bottom bar is routed by the label text of
 * the tapped item to onBottomItemSelected, which builds or reuses a bar and puts it into
 * menu_parent or bottom_parent. hideMenus closes whichever panel is open with a 300 ms animation
 * and then empties it, so every bar is attached again each time it opens. Bitmaps pass to and from
 * other screens through static fields, and two flags reset by delayed handler posts block repeated
 * taps.
 */
package grid.collage.photo.maker.lab.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ads.ScreenConfig;
import com.ads.BitmapCropper;
import com.ads.ImageDecoder;
import com.ads.BitmapLoader;
import com.ads.BitmapCallback;
import com.ads.TextSticker;
import com.ads.StickerText;
import com.ads.ActivityInitializer;
import com.ads.ExitDialog;
import com.ads.BaseView;
import com.ads.BitmapHolder;
import com.ads.DensityUtils;
import com.ads.ViewAnimator;
import com.ads.ExecutorHolder;
import com.ads.StickerItem;
import com.ads.FilterType;
import com.ads.LutFilter;
import com.ads.StickerResource;
import com.ads.AdEventListener;
import com.ads.StickerRepository;
import com.ads.OnTextStickerEditListener;
import com.ads.OnRecyclerItemClickListener;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.lib.instatextview.edit.TextFixedView;
import grid.collage.photo.maker.lab.lib.instatextview.textview.EditColorView;
import grid.collage.photo.maker.lab.lib.instatextview.textview.InstaTextView;
import grid.collage.photo.maker.lab.lib.instatextview.textview.SettingView;
import grid.collage.photo.maker.lab.mirror.MirrorBottomBar;
import grid.collage.photo.maker.lab.mirror.MirrorTemplate3dBarView;
import grid.collage.photo.maker.lab.mirror.MirrorTemplateBarView;
import grid.collage.photo.maker.lab.mirror.view.MirrorView;
import grid.collage.photo.maker.lab.stickers.CollageStickerView;
import grid.collage.photo.maker.lab.stickers.adapter.CollageBarStickerViewItemAdapter;
import grid.collage.photo.maker.lab.stickers.activity.ListHotStickerActivity;
import grid.collage.photo.maker.lab.widget.AdjustFilterLayout;
import grid.collage.photo.maker.lab.widget.FilterBarView;
import grid.collage.photo.maker.lab.widget.bg.MirrorBackgroundBar;

import java.util.Random;

/**
 * description:处理、保存图片
 */

public class ReflectionTPActivity extends TemplateFragmentActivityUtils
        implements OnTextStickerEditListener {
    /**
     * 选择背景图片的请求码
     */
    public static int PICK_IMAGE_REQUEST = 9;
    //底部按钮容器
    @BindView(R.id.bottom_bar)
    MirrorBottomBar bottom_bar;
    //贴纸列表容器
    @BindView(R.id.bottom_menu)
    LinearLayout bottom_menu;
    //滤镜、背景容器
    @BindView(R.id.bottom_parent)
    FrameLayout bottom_parent;
    //菜单容器
    @BindView(R.id.menu_parent)
    FrameLayout menu_parent;
    //图片容器
    @BindView(R.id.mirror_ll)
    FrameLayout mirror_ll;
    //图片展示View
    @BindView(R.id.mirror_operation)
    MirrorView mMirrorOperationView;
    // 正常情况下顶部可裁剪bar和底部bar
    @BindView(R.id.square_top_bar)
    FrameLayout square_top_bar;
    //主目录
    @BindView(R.id.root_layout)
    FrameLayout rootLayout;
    //底部按钮标题
    @BindView(R.id.bottom_title)
    TextView bottom_title;
    //贴纸模块
    CollageStickerView stickerView;
    /**
     * Created in loadStickers and filled on the shared executor; when loading ends, its list is
     * handed to stickerView.
     */
    StickerRepository stickerRepository;
    private static final int DEFAULT_SCALE = 20;
    /*图片启始路径*/
    Uri imageUri;
    /*裁剪后的图片*/
    Bitmap bitmap;
    /**
     * Set in initBars, which onCreate calls before adjustMirrorLayout; until then both are zero
     * and the square canvas would get no size.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /*滤镜栏*/
    private FilterBarView filterBar;
    /*调整滤镜进度*/
    private AdjustFilterLayout adjustLayout;
    /*调整滤镜进度默认值*/
    private int adjustProgress;
    private Bitmap cachedBitmap;
    /**
     * Position of the last filter picked in the filter bar, starting at 0; FilterChangeListener
     * compares a new pick against it to tell a second tap on the same filter from a new choice.
     */
    private int filterPos;
    /**
     * Built on first use and reused; it holds the mirror view and the photo URI.
     */
    private MirrorBackgroundBar backgroundBar;
    /**
     * The text editor overlay that is currently added to rootLayout, or null when no text is being
     * edited.
     */
    private InstaTextView editingText;

    /**
     * Created while the activity is constructed on the main thread, so its delayed posts (panel
     * cleanup, tap unlocks) run on the UI thread.
     */
    private Handler handler = new Handler();
    //容器长宽
    int mirrorHeight = 0;
    /**
     * Side of the square canvas in pixels, filled by adjustMirrorLayout; each layout change passes
     * these to setViewSize again.
     */
    int mirrorWidth = 0;
    /**
     * Both template bars are created lazily and kept for the life of the activity.
     */
    MirrorTemplateBarView templateBar;
    MirrorTemplate3dBarView template3dBar;
    // 防止重复点击
    private boolean canClick = true;
    /**
     * Selected positions are saved here so a template bar opened again shows the same item as
     * selected.
     */
    private int templateSelectPos;
    private int template3dSelectPos;
    /**
     * Last filter type applied; handed back to the filter bar each time it opens so the right item
     * is highlighted.
     */
    private FilterType filterType = FilterType.NOFILTER;

    /**
     * The top back button always asks for confirmation, the same as the hardware back key when no
     * menu is open.
     */
    @OnClick(R.id.btn_back)
    void backBtnClick() {
        showBackDialog();
    }

    /**
     * Reached only from the dialog's OK button; the picker opens in reflection mode and this
     * screen finishes, so the current edit is dropped.
     */
    void openSelectImage() {
        //跳转到的Activite的Bundle附加信息
        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.putExtra("start_activity_key", SelectImageActivity.MODE_REFLECTION);
        startActivity(intent);
        finish();
    }

    //返回键触发事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top bar is visible only while no bottom panel is open, so back either asks to leave
        // or just closes the open panel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (square_top_bar.getVisibility() == View.VISIBLE) {
                showBackDialog();
            } else {
                hideMenus();
            }
        }
        // Returns false for every key, so this method never reports a key as handled.
        return false;
    }

    /**
     * 分享按钮 清空旧的分享图片 重新生成图片 跳转到分享页面
     */
    @OnClick(R.id.btn_share)
    void shareBtnClick() {
        Intent intent = new Intent(this, ShareFxActivity.class);
        // The old shared bitmap is only dropped, not recycled, before a new render is stored in
        // the same static field.
        if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
            BitmapHolder.bitmap = null;
        }
        // Renders the current canvas with arguments 1200 and 1.0F and stores it in the static
        // holder before the share screen starts.
        BitmapHolder.bitmap = mMirrorOperationView.getResultBitmap(1200, 1.0F);
        startActivity(intent);
    }

    /**
     * 隐藏底部容器
     */
    @OnClick(R.id.bottom_sure)
    void BtnSure() {
        // Sure and Cancel both just close the panel; changes made while it was open stay applied.
        hideMenus();
    }

    /**
     * 隐藏底部容器
     */
    @OnClick(R.id.bottom_cancel)
    void BtnCancel() {
        hideMenus();
    }

    /**
     * 初始化资源
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView so the @BindView fields find their views;
        // every later method uses those fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_layout_activity_jinxa);
        ButterKnife.bind(this);
        //加载图片路径图片
        String path = getIntent().getStringExtra("select_single_result_key");
        // Without the extra there is no photo, so the activity finishes and returns before any
        // view setup or sticker loading.
        if (path == null) {
            // Started without a photo (the sticker store's apply): there is nothing to mirror here.
            finish();
            return;
        }
        // The parsed URI is read later by cropImage on each resume and by the background bar for
        // its blur source.
        Uri uri = Uri.parse(path);
        if (uri != null) {
            //裁剪图片路径
            imageUri = uri;
        }
        //加载底部bar
        initBars();
        //调整图片长宽
        adjustMirrorLayout();

        // Sticker loading starts only after the bars and canvas size are set, and runs off the
        // main thread.
        loadStickers();
        ActivityInitializer.init(this);
    }

    /**
     * 调整图片长宽
     */
    void adjustMirrorLayout() {
        // The cast requires mirror_ll to sit inside a RelativeLayout in the layout file; any other
        // parent type throws ClassCastException here.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mirror_ll.getLayoutParams();
        // The canvas side is the smaller of screen width and usable height. Example at density 3
        // on 1080x1920: usable height 1920 − 330 = 1590, so the side is 1080; in landscape
        // 1920x1080 the usable height is 750, so the side is 750.
        if (screenHeight > screenWidth) {
            mirrorWidth = screenWidth;
            mirrorHeight = mirrorWidth;
        } else {
            mirrorHeight = screenHeight;
            mirrorWidth = mirrorHeight;
        }
        param.width = mirrorWidth;
        param.height = mirrorHeight;
        // Centers the square vertically in the usable height: in the portrait example (1590 −
        // 1080) / 2 = 255 px, and 0 in the landscape branch where the side equals that height.
        param.topMargin = (screenHeight - mirrorHeight) / 2;
        mirror_ll.setLayoutParams(param);
    }

    /**
     * 底部按钮
     * 点击后根据按钮标题调用onBottomItemSelected
     */
    void initBars() {
        screenWidth = DensityUtils.getScreenWidth(this);
        // The usable height leaves 110 dp for the top and bottom bars; at density 3 that is 330
        // px.
        screenHeight = DensityUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 110.0F);
        // The listener does not use the position: it takes the first TextView child of the tapped
        // item and routes by its text, so an item with no TextView child is ignored.
        bottom_bar.setItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (itemView != null) {
                    // The item view is cast to ViewGroup, so every bottom-bar item must be a
                    // container.
                    ViewGroup vg = (ViewGroup) itemView;
                    for (int i = 0; i < vg.getChildCount(); i++) {
                        View v = vg.getChildAt(i);
                        if (v instanceof TextView) {
                            onBottomItemSelected(((TextView) v).getText().toString());
                            return;
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View childView, int adapterPosition) {

            }

        });
    }

    /**
     * 裁剪并加载图片
     */
    private void cropImage() {
        // Runs on every onResume, so returning from the gallery, the brush or the share screen
        // decodes the photo again and sets it into the view anew.
        BitmapCropper cropper = new BitmapCropper();
        cropper.init(this, imageUri, 1200);
        cropper.setOnBitmapCropListener(new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // A null bitmap, or a callback after the view is gone, leaves the screen unchanged
                // and the progress indicator is not dismissed.
                if (mMirrorOperationView != null && bitmap != null) {
                    // Kept in the field so onDestroy can recycle it.
                    ReflectionTPActivity.this.bitmap = bitmap;
                    mMirrorOperationView.setPictureImageBitmap(bitmap);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                    mMirrorOperationView.setVisibility(View.VISIBLE);
                    dismissProgress();
                }
            }
        });
        cropper.startCrop();
    }


    /**
     * Labels are compared with string resources, so they must match exactly; a label matching no
     * branch does nothing.
     */
    void onBottomItemSelected(String title) {
        if (title.equals(getString(R.string.bottom_6font))) {
            square_top_bar.setVisibility(View.GONE);
            // The mirror view is told editing has started before the editor overlay is built.
            mMirrorOperationView.onTextEditStart();
            showTextEditor();
        } else if (title.equals(getString(R.string.bottom_5sticker))) {
            square_top_bar.setVisibility(View.GONE);
            //贴纸栏
            ListHotStickerActivity.currentMode = ListHotStickerActivity.MODE_REFLECTION;
            bottom_title.setText(title);
            attachStickerView();
            showMenuFor(title);
        } else if (title.equals(getString(R.string.bottom_8filter))) {
            square_top_bar.setVisibility(View.GONE);
            //滤镜栏
            bottom_title.setText(title);
            // showFilterBar calls hideMenus first, which makes the top bar visible again, so
            // showMenuFor must run after it to hide that bar once more.
            showFilterBar();
            showMenuFor(title);
        } else if (title.equals(getString(R.string.bottom_4background))) {
            square_top_bar.setVisibility(View.GONE);
            //背景调整栏
            showBackgroundBar();
            showMenuFor(title);
        } else if (title.equals(getString(R.string.bottom_9brush))) {
            //手写板弹出
            openBrush();
        } else if (title.equals(getString(R.string.bottom_15Shape))) {
            square_top_bar.setVisibility(View.GONE);
            //3D形状
            bottom_title.setText(title);
            show3dTemplateBar();
            showMenuFor(title);
        } else if (title.equals(getString(R.string.bottom_14mirror))) {
            square_top_bar.setVisibility(View.GONE);
            //镜像形状
            bottom_title.setText(title);
            showTemplateBar();
            showMenuFor(title);
        }
    }

    /**
     * Lets at most one caller through per 500 ms: the first call clears the flag and posts its
     * reset. Example: taps at 0, 200 and 600 ms return true, false and true.
     */
    private boolean tryAcquireClick() {
        boolean ret;
        if(!canClick) {
            ret = false;
        } else {
            canClick = false;
            ret = true;
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    ReflectionTPActivity.this.canClick = true;
                }
            }, 500L);
        }
        return ret;
    }


    /**
     * 弹出编辑板
     * 准备对应语言下的文本
     */
    public void showTextEditor() {
        // A second tap within 500 ms of the first opens no second editor.
        if(this.tryAcquireClick()) {
            (new Handler()).post(new Runnable() {
                public void run() {
                    // These static labels and the default size must be set before the
                    // InstaTextView is built on the next line, since the editor classes read them
                    // from static fields.
                    SettingView.shadowText = ReflectionTPActivity.this.getString(R.string.text_text_shadow);
                    SettingView.alignmentText = ReflectionTPActivity.this.getString(R.string.text_Alignment);
                    EditColorView.textColorText = ReflectionTPActivity.this.getString(R.string.text_text_color);
                    EditColorView.backgroundColorText = ReflectionTPActivity.this.getString(R.string.text_backround_color);
                    // Default text size is the app's unit size times 20.
                    TextFixedView.defaultTextSize = BaseApplication.unitSize * 20.0F;
                    TextFixedView.copyText = ReflectionTPActivity.this.getString(R.string.text_copy);
                    ReflectionTPActivity.this.editingText = new InstaTextView(ReflectionTPActivity.this.getApplicationContext());
                    ReflectionTPActivity.this.editingText.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                        public void onFinishEdit() {
                            // Finishing is also guarded by the 500 ms lock, so a finish within
                            // that time of opening is ignored and the overlay stays.
                            if(ReflectionTPActivity.this.tryAcquireClick()) {
                                ReflectionTPActivity.this.rootLayout.removeView(ReflectionTPActivity.this.editingText);
                                ReflectionTPActivity.this.hideMenus();
                                ReflectionTPActivity.this.editingText = null;
                                // Hides the sticker canvas's transform panel once the editor
                                // overlay is removed.
                                ReflectionTPActivity.this.mMirrorOperationView.getStickerCanvasView().getImageTransformPanel().setPanelVisible(false);
                            }
                        }

                        public void onStartEdit() {
                        }
                    });
                    ReflectionTPActivity.this.rootLayout.addView(ReflectionTPActivity.this.editingText);
                    // Starts a new text item; the editor is then linked to the mirror's sticker
                    // canvas so the text lands on that layer.
                    ReflectionTPActivity.this.editingText.addText();
                    ReflectionTPActivity.this.editingText.getShowTextView().setStickerCanvasView(ReflectionTPActivity.this.mMirrorOperationView.getStickerCanvasView());
                    // The sticker canvas keeps its layout space but is not drawn while the text
                    // editor is on top.
                    ReflectionTPActivity.this.mMirrorOperationView.getStickerCanvasView().setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * The repository and the sticker bar view are built on the main thread; only the repository
     * load runs on the shared executor.
     */
    void loadStickers() {
        stickerRepository = new StickerRepository(this);
        initStickerView();
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                stickerRepository.load(new AdEventListener() {
                    @Override
                    public void onAdEvent() {
                        // Guards against the bar not existing when the load completes.
                        if (stickerView == null) return;
                        // The list redraw is posted through the view so it runs on the UI thread.
                        stickerView.setAdapterData(stickerRepository.getStickers());
                        stickerView.post(new Runnable() {
                            @Override
                            public void run() {
                                stickerView.refreshList();

                            }
                        });
                    }

                    @Override
                    public void onAdFailure(Error error) {
                        // A failed load is only logged; the sticker bar stays empty.
                        Log.e("CollageActivity", "error: ", error);
                    }

                    @Override
                    public void onAdEventCode(int eventCode) {

                    }
                });
            }
        });
    }

    /**
     * A view can have only one parent, so the sticker bar is taken off its last parent before
     * being added, or addView would throw IllegalStateException.
     */
    void attachStickerView() {
        if (stickerView != null) {
            if (stickerView.getParent() != null) {
                ((ViewGroup) stickerView.getParent()).removeView(stickerView);
            }
            menu_parent.addView(stickerView);
        }
    }

    /**
     * Picks a random drop point for a sticker chosen in the bar; the vertical band depends on
     * screen size.
     */
    private void addRandomSticker(StickerResource sticker) {
        Random randomPosition = new Random();
        float width = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 200.0F);
        float baseY;
        float rangeY;
        // Vertical band by screen: small screens start at 86 dp over 150 dp, screens wider than
        // 590 dp at 135 dp over 200 dp, others at 95 dp over 200 dp. Example at density 3 in the
        // last case: baseY 285, y in 285..884 px.
        if (ScreenConfig.isSmallScreen()) {
            baseY = DensityUtils.dp2px(this, 86.0F);
            rangeY = DensityUtils.dp2px(this, 150.0F);
        } else {
            if (DensityUtils.getScreenWidth(this) > DensityUtils.dp2px(this, 590.0F)) {
                baseY = DensityUtils.dp2px(this, 135.0F);
                rangeY = DensityUtils.dp2px(this, 200.0F);
            } else {
                baseY = DensityUtils.dp2px(this, 95.0F);
                rangeY = DensityUtils.dp2px(this, 200.0F);
            }
        }
        // x is a random value from 80dp up to (screen width − 200dp + 80dp). y is baseY plus a
        // random value below rangeY. Example at density 3 on a 1080 px screen: width = 1080
        // − 600 = 480, so x falls in 240..719 px. Random.nextInt throws IllegalArgumentException
        // if the screen is 200dp wide or less, because the bound must be positive.
        addStickerAt(sticker, randomPosition.nextInt((int) width) + DensityUtils.dp2px(this, 80.0F), baseY + randomPosition.nextInt((int) rangeY));
    }

    /**
     * Online stickers are decoded from their file on each add, and BitmapFactory.decodeFile
     * returns null when the file cannot be decoded; local ones use their bundled bitmap. The false
     * and 1 arguments are passed as they stand.
     */
    private void addStickerAt(StickerResource sticker, float x, float y) {
        if (sticker.isOnline()) {
            mMirrorOperationView.addSticker(BitmapFactory.decodeFile(sticker.getImageFileName()),
                    x,
                    y,
                    false,
                    1
            );
        } else {
            mMirrorOperationView.addSticker(sticker.getLocalImageBitmap(),
                    x,
                    y,
                    false,
                    1
            );
        }
    }

    /**
     * 恢复界面
     * 执行裁剪
     */
    @Override
    public void onResume() {
        // The photo is decoded here rather than in onCreate, so it is redone on every return to
        // this screen.
        super.onResume();
        cropImage();
    }

    /**
     * Nothing is paused or saved here beyond the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the decoded photo and clears the field; the isRecycled check prevents a second
        // recycle.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * bottom_bar点击 展示逻辑
     *
     * @param title title
     */
    private void showMenuFor(final String title) {
        // The background bar lives in bottom_parent, which is animated itself; sticker, filter,
        // mirror and shape bars live in menu_parent, and bottom_menu is animated instead.
        square_top_bar.setVisibility(View.GONE);
        if (title.equals(getString(R.string.bottom_5sticker))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            ViewAnimator.show(bottom_menu, handler);
        } else if (title.equals(getString(R.string.bottom_8filter))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            ViewAnimator.show(bottom_menu, handler);
        } else if (title.equals(getString(R.string.bottom_4background))) {
            menu_parent.setVisibility(View.GONE);
            bottom_parent.setVisibility(View.VISIBLE);
            ViewAnimator.show(bottom_parent, handler);
        } else if (title.equals(getString(R.string.bottom_14mirror))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            ViewAnimator.show(bottom_menu, handler);
        } else if (title.equals(getString(R.string.bottom_15Shape))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            ViewAnimator.show(bottom_menu, handler);
        }
    }

    /**
     * 底部容器动画
     */
    private void hideMenus() {
        // 如果操作正常，将顶部的bar显示出来
        square_top_bar.setVisibility(View.VISIBLE);
        // The 300 ms delay matches the hide animation; after it the panel is emptied, which is why
        // every bar is attached again when reopened.
        try {
            if (mMirrorOperationView != null) {
                mMirrorOperationView.setEditMode(false);
            }
            if (bottom_parent.getVisibility() == View.VISIBLE) {
                //控制释放弹出 动画
                ViewAnimator.hide(bottom_parent, handler);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottom_parent.removeAllViews();
                        bottom_parent.setVisibility(View.GONE);
                        // The strength panel is also held by bottom_parent, so it is dropped here
                        // too and showAdjustFilter builds a new one next time.
                        adjustLayout = null;
                    }
                }, 300);
            } else if (bottom_menu.getVisibility() == View.VISIBLE) {
                //控制释放弹出 动画
                ViewAnimator.hide(bottom_menu, handler);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu_parent.removeAllViews();
                        bottom_menu.setVisibility(View.GONE);
                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            square_top_bar.setVisibility(View.VISIBLE);
        }
        // The top bar is set visible before and after the try, so it ends visible whether or not
        // anything was caught.
        square_top_bar.setVisibility(View.VISIBLE);
    }

    /**
     * 编辑已有的文字贴纸
     */
    @Override
    public void onEditTextSticker(final TextSticker textSticker) {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                // Opens an existing text sticker for editing; unlike showTextEditor this path is
                // not guarded by the 500 ms lock.
                editingText = new InstaTextView(getApplicationContext());
                editingText.setFinishEditTextCall(
                        new InstaTextView.FinishEditTextCall() {
                            @Override
                            public void onFinishEdit() {
                                rootLayout.removeView(editingText);
                                square_top_bar.setVisibility(View.VISIBLE);
                                // Pairs with onTextEditStart, closing the editing state in the
                                // mirror view.
                                mMirrorOperationView.onTextEditFinish();
                                editingText = null;
                                StickerText sticker = mMirrorOperationView.getSelectedTextSticker();
                                if(sticker != null) {
                                    // If the user emptied the text, the selected sticker is
                                    // removed rather than left blank on the canvas.
                                    if (TextUtils.isEmpty(sticker.getTextData().getContent())) {
                                        mMirrorOperationView.getStickerCanvasView().removeSelected();
                                    }
                                }
                            }

                            @Override
                            public void onStartEdit() {
                            }
                        });
                square_top_bar.setVisibility(View.GONE);
                rootLayout.addView(editingText);
                // Loads the existing sticker's text into the editor instead of starting a new one.
                editingText.editText(textSticker);
                editingText.getShowTextView().setStickerCanvasView(mMirrorOperationView.getStickerCanvasView());
                mMirrorOperationView.getStickerCanvasView().setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The filter bar and its original-photo thumbnail are made once and reused.
     */
    private void showFilterBar() {
        hideMenus();
        if (filterBar == null) {
            Bitmap thumbBmp = BitmapLoader.load(getResources(), "filter/original.png");
            filterBar = new FilterBarView(this, thumbBmp);
        }
        attachBar(menu_parent, filterBar);
        // A new listener is set on each open.
        filterBar.setListener(new FilterChangeListener());
        filterBar.setVisibility(View.VISIBLE);
        // Restores the highlight to the last applied filter.
        filterBar.setFilterType(filterType);
    }

    /**
     * 滤镜强度调节
     */
    private void showAdjustFilter() {
        // Builds the strength panel only when none exists, so repeated taps do not stack panels.
        if (adjustLayout == null) {
            // Starts at the stored strength, which FilterChangeListener resets to 100 whenever a
            // new filter is picked.
            adjustLayout = new AdjustFilterLayout(this, adjustProgress);
            adjustLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            adjustLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only records the value while dragging; the filter is applied once, on
                    // release.
                    adjustProgress = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Reapplies the current filter at the chosen strength mapped to 0..1; example:
                    // progress 40 gives 0.4.
                    showProgress();
                    //按新强度重新应用当前滤镜
                    mMirrorOperationView.setFilter(mMirrorOperationView.getCurrentFilterRes(), interpolate(adjustProgress, 0.0f, 1.0f));
                    dismissProgress();
                }
            });

            adjustLayout.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAdjustFilter();
                }
            });
            // The panel is added to bottom_parent with full-size params and animated in.
            bottom_parent.setVisibility(View.VISIBLE);
            bottom_parent.addView(adjustLayout, params);
            ViewAnimator.show(adjustLayout, handler);
        }

    }

    /**
     * 滤镜涂层的消失
     */
    private void hideAdjustFilter() {
        // After the 300 ms hide animation the panel is removed and the field cleared, so the next
        // request builds a fresh one.
        if (adjustLayout != null) {
            ViewAnimator.hide(adjustLayout, handler);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adjustLayout != null) {
                            adjustLayout.setVisibility(View.GONE);
                        }
                        bottom_parent.removeView(adjustLayout);
                        bottom_parent.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adjustLayout = null;
                }
            }, 300);
        }
    }

    /**
     * 背景颜色
     */
    private void showBackgroundBar() {
        // The background bar is created once and reused; it goes back into bottom_parent each
        // time, since hideMenus empties that panel.
        if (backgroundBar == null) {
            //将父亲传给子界面
            backgroundBar = new MirrorBackgroundBar(this);
            // The bar gets the mirror view and the photo URI as its blur source.
            backgroundBar.setMirrorView(mMirrorOperationView);
            backgroundBar.setBlurUri(imageUri);
            backgroundBar.setBgBarListener(new MirrorBackgroundBar.BgBarListener() {
                @Override
                public void onPickImage() {
                    try {
                        // The gallery result comes back in onActivityResult under
                        // PICK_IMAGE_REQUEST; a failure to start, such as no gallery app, is only
                        // printed.
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, PICK_IMAGE_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfirm() {
                    hideMenus();
                }

                @Override
                public void onCancel() {
                    hideMenus();
                }

                @Override
                public void onBackgroundSelected(BaseView bgRes) {
                    // A null background choice is ignored.
                    if (bgRes != null)
                        mMirrorOperationView.setBackGroundRes(bgRes);
                }
            });
        }
        attachBar(bottom_parent, backgroundBar);
    }

    /** Adds a reused bar to the panel, taking it off the panel it was last on. */
    private void attachBar(ViewGroup parent, View bar) {
        if (bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        parent.addView(bar);
    }

    /**
     * 防止重复打开手写板
     */
    private boolean canOpenBrush = true;

    /**
     * A 2-second lock blocks a second brush screen while the first is opening.
     */
    private void openBrush() {
        Intent intent = new Intent(getApplicationContext(), BrushTemplateUtilsActivity.class);
        if (canOpenBrush) {
            // The static bitmap is cleared before being replaced with a fresh render of the canvas
            // at the view's own width.
            if (EditImageDrawActivity.tempBitmap != null) {
                EditImageDrawActivity.tempBitmap = null;
            }
            // Clears the canvas selection before the render.
            mMirrorOperationView.clearSelection();
            //生成当前图片交给手写板
            EditImageDrawActivity.tempBitmap = mMirrorOperationView.getResultBitmap(
                    mMirrorOperationView.getWidth(),
                    1f);
            // Request code 1111 is matched in onActivityResult to place the drawing.
            startActivityForResult(intent, 1111);
            canOpenBrush = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canOpenBrush = true;
                }
            }, 2000);
        }
    }

    /**
     * Restores the saved selection and sets a new listener on every open.
     */
    private void showTemplateBar() {
        if (templateBar == null) {
            templateBar = new MirrorTemplateBarView(this);
        }
        templateBar.setSelectPos(templateSelectPos);
        templateBar.templateListener = new MirrorTemplateBarView.OnTemplateSelectListener() {
            @Override
            public void onTemplateSelected(Bitmap bitmap, BaseView template) {
                // A selection with a null bitmap is ignored.
                if (bitmap != null && templateBar != null) {
                    // Saves the position so reopening the bar shows this item as selected.
                    templateSelectPos = templateBar.getSelectPos();
                    StickerItem item = (StickerItem) template;

                    // Each template name picks a layout type and re-sizes the view to the square;
                    // the four- and six-part layouts also call setPictureImageBitmap with that
                    // type. A name that matches no branch changes nothing.
                    if (item.getName() == "g2_1") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.TOPBOTTOM);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                    } else if (item.getName() == "g2_1_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.BOTTOMTOP);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);

                    } else if (item.getName() == "g2_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.LEFTRIGHT);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                    } else if (item.getName() == "g2_2_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.RIGHTLEFT);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                    } else if (item.getName() == "g2_3") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.LEFTBOTTOM);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                    } else if (item.getName() == "g2_3_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.TOPRIGHT);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                    } else if (item.getName() == "g4_1") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURLEFTRIGHT);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURLEFTRIGHT);
                    } else if (item.getName() == "g4_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURRIGHTLEFT);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURRIGHTLEFT);
                    } else if (item.getName() == "g4_3") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURTOPBOTTOM);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPBOTTOM);
                    } else if (item.getName() == "g4_4") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMTOP);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURBOTTOMTOP);
                    } else if (item.getName() == "g4_5") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURTOPTOP);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPTOP);
                    } else if (item.getName() == "g4_6") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
                    } else if (item.getName() == "g6_1_1") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.SIXLEFTRIGHT);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.SIXLEFTRIGHT);
                    } else if (item.getName() == "g6_1_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.SIXRIGHTLEFT);
                        mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.SIXRIGHTLEFT);
                    }
                }
            }
        };
        attachBar(menu_parent, templateBar);
    }

    /**
     * Same flow as the flat template bar but with the 3D layouts; each name ending in _r picks the
     * matching _R layout type.
     */
    private void show3dTemplateBar() {
        if (template3dBar == null) {
            template3dBar = new MirrorTemplate3dBarView(this);
        }
        template3dBar.setSelectPos(template3dSelectPos);
        template3dBar.templateListener = new MirrorTemplate3dBarView.OnTemplateSelectListener() {
            @Override
            public void onTemplateSelected(Bitmap bitmap, BaseView template) {
                // Unlike the flat template bar, this listener does not check the bitmap argument
                // before using the item.
                template3dSelectPos = template3dBar.getSelectPos();
                StickerItem item = (StickerItem) template;

                if (item.getName() == "3d_apple") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_APPLE);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_apple_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_APPLE_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_pages") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_PAGES);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_pages_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_PAGES_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_cover") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_COVER);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_cover_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_COVER_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_window") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_WINDOW);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_window_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_WINDOW_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_siye") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_SIYE);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_clock") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_CLOCK);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_clock_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_CLOCK_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_fly") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_FLY);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_fly_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_FLY_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_book") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_BOOK);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_book_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_BOOK_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_heart") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_HEART);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_heart_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_HEART_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_double_heart") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_HEART);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_double_heart_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_HEART_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_heart2") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_HEART2);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_heart2_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_HEART2_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_yezi") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_YEZI);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_yezi_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_YEZI_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_circle") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_CIRCLE);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_circle_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_CIRCLE_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_dobule_circle") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_CIRCLE);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_dobule_circle_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_CIRCLE_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_triangle") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_TRIANGLE);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_triangle_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_TRIANGLE_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_screen") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_SCREEN);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_screen_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_SCREEN_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_shield") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_SHIELD);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                } else if (item.getName() == "3d_shield_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_SHIELD_R);
                    mMirrorOperationView.setViewSize(mirrorWidth, mirrorHeight);
                }
            }
        };
        attachBar(menu_parent, template3dBar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked gallery image is decoded within the screen's maximum bitmap size and set as the
        // canvas background.
        if (requestCode == PICK_IMAGE_REQUEST && data != null) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                showProgress();
                ImageDecoder.decode(this, imageUri,
                        ScreenConfig.getMaxBitmapSize(),
                        new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                mMirrorOperationView.setBackgroundBitmap(bitmap, true);
                                dismissProgress();
                            }
                        });

            } else {
                // Shown when the picker returns without a URI.
                Toast.makeText(BaseApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1111 && resultCode == RESULT_OK) {
            // The brush screen returns its drawing through a static field, not through the intent.
            Bitmap bitmap = BrushTemplateUtilsActivity.resultBitmap;
            if (bitmap != null) {

                float topX = data.getFloatExtra("topx", -1.0F);
                float topY = data.getFloatExtra("topy", -1.0F);
                float allx = data.getFloatExtra("allx", -1.0F);
                float ally = data.getFloatExtra("ally", -1.0F);


                // A topx of -1 means no placement came back, so the drawing goes in at 100, 100 as
                // a normal sticker; otherwise it is placed with the returned position and size
                // values.
                if (topX == -1.0F) {
                    mMirrorOperationView.addSticker(
                            bitmap,
                            100.0F,
                            100.0F,
                            false,
                            1
                    );
                } else {
                    mMirrorOperationView.addBrushSticker(
                            bitmap,
                            topX,
                            topY,
                            allx,
                            ally
                    );
                }
                // Clears the static field so the same drawing is not placed again.
                BrushTemplateUtilsActivity.resultBitmap = null;
                System.gc();
                System.runFinalization();

            }

        }
    }

    /**
     * OK leaves to photo selection and finishes this screen; Cancel only closes the dialog.
     */
    protected void showBackDialog() {
        final ExitDialog dialog = new ExitDialog(this);
        dialog.show();
        dialog.setTitle(R.string.back_dialog_title, BaseApplication.defaultTypeface);
        dialog.setOkButton(R.string.dialog_ok, BaseApplication.defaultTypeface, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectImage();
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

    /**
     * Tapping an item in the sticker bar closes the menu; picking a sticker places it at a random
     * point through addRandomSticker.
     */
    private void initStickerView() {
        stickerView = new CollageStickerView(this);
        stickerView.setOnStickerItemClickListener(new CollageStickerView.StickerClickListener() {
            @Override
            public void onStickerItemClick(View v) {
                hideMenus();
            }
        });
        stickerView.setOnBarViewItemClickListener(new CollageBarStickerViewItemAdapter.OnStickerSelectedListener() {
            @Override
            public void onStickerSelected(StickerItem sticker) {
                // The cast requires every item the bar offers to be a StickerResource.
                addRandomSticker((StickerResource) sticker);
            }
        });
    }

    // 插值
    protected float interpolate(int value, float start, float end) {
        // Linear map of a 0..100 value onto start..end; example: 75 over 0..1 gives 0.75. The
        // product is float, so there is no integer truncation; values outside 0..100 go past the
        // ends.
        return start + (end - start) * value / 100.0f;
    }

    /**
     * Decides between applying a filter and opening its strength panel.
     */
    class FilterChangeListener implements FilterBarView.FilterListener {

        private FilterChangeListener() {
        }

        @Override
        public void onFilterSelected(BaseView baseView, String name, int lutid, int pos) {
            int prePos = filterPos;
            filterPos = pos;
            // Position 0, or any change of position, applies the filter at full strength (100 maps
            // to 1.0). Example: tap item 3 applies it; tap 3 again opens the strength panel,
            // unless the item's name contains "S"; tapping item 0 always applies.
            if (pos == 0 || filterPos != prePos) {
                adjustProgress = 100;
                if (baseView != null) {
                    LutFilter item = (LutFilter) baseView;
                    filterType = item.getFilterType();
                    mMirrorOperationView.setFilter(item, interpolate(adjustProgress, 0.0f, 1.0f));

                }
            } else {
                // 再次点击已选中的滤镜时打开强度调节
                if (!baseView.getName().contains("S")) {
                    showAdjustFilter();
                }
            }
        }

        /**
         * Cancelling the filter bar changes nothing.
         */
        @Override
        public void onFilterCancel() {

        }
    }
}
