/*
 * Lets the user cut a sticker out of a picture, by drawing freehand or by picking a preset shape,
 * and saves the cut as a PNG whose path is returned to the caller. onCreate takes the picture from
 * an image share intent or from a "uri" extra, decodes it through a callback and hands it to the
 * cutout layout. initViews wires the buttons and, after a short delay, switches to shape mode and
 * then to draw mode. The OK button saves on a worker thread, then messages the main-thread
 * handler, which closes the progress display and finishes with the path.
 */
package grid.collage.photo.maker.lab.stickers.diy_sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ads.ImageDecoder;
import com.ads.BitmapCallback;
import com.ads.TempImageStore;
import com.ads.AppPackages;
import com.ads.BaseResource;
import com.ads.PreferenceStore;
import com.ads.DiyStickerItem;
import com.ads.DiyStickerData;
import com.ads.ImageLoader;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.activity.TemplateFragmentActivityUtils;
import grid.collage.photo.maker.lab.stickers.diy_sticker.adapter.CutoutShapeAdapter;
import grid.collage.photo.maker.lab.stickers.diy_sticker.view.CutoutShapeLayout;
import grid.collage.photo.maker.lab.stickers.diy_sticker.view.CutoutView;
import grid.collage.photo.maker.lab.stickers.diy_sticker.view.NewCutoutLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiyConstructStickerActivity extends TemplateFragmentActivityUtils {

    /**
     * The result code both returnResult and setResultData pass to setResult, used in place of the
     * standard RESULT_OK.
     */
    public final static int RESULT_CODE = 4132;
    /**
     * Handler message codes: the first only closes the progress display, and the second also
     * returns the saved path and finishes.
     */
    private final static int MSG_REFRESH = 0;
    private final static int MSG_SAVE_AND_FINISH = 1;

    private FrameLayout contentLayout;
    private LinearLayout shapeContainer;
    private NewCutoutLayout cutoutLayout;
    private Bitmap resultBitmap;
    private FrameLayout clearButton;
    private CutoutShapeLayout shapeLayout;
    private FrameLayout drawButton;
    private ImageView cutImage;
    private ImageView templateImage;
    private FrameLayout shapeButton;
    private TranslateAnimation hideAnimation;

    /**
     * Calls hideSystemUi on every resume, not only once at creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }

    /**
     * 1->绘画 0->形状
     */
    private Boolean diyMode = true;
    /**
     * Stays null when the intent carries neither an image stream nor a "uri" extra, and then no
     * decode is started.
     */
    private Uri sourceUri;
    /**
     * Set on the save thread before the finishing message is sent, so returnResult on the main
     * thread reads the new path.
     */
    private String resultPath;
    private TranslateAnimation showAnimation;
    private List<String> imagePaths = new ArrayList<>();

    /**
     * Created during construction on the main thread, so its messages run there, and the save
     * thread uses it to get back onto the UI thread before finishing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_REFRESH:
                    dismissProgress();
                    break;

                case MSG_SAVE_AND_FINISH:
                    dismissProgress();
                    returnResult();
                    break;

                default:
                    break;
            }
        }
    };
    private Map<String, DiyStickerItem> stickerMap = new HashMap<>();

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("data", resultPath);
        setResult(RESULT_CODE, intent);
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_cutnewout);

        // get intent data
        Intent intent = getIntent();
        // A share whose action is ACTION_SEND and whose type starts with "image/" supplies the
        // picture in EXTRA_STREAM. Any launch without ACTION_SEND or a type may pass it as a
        // string under "uri". A share of a non-image type leaves sourceUri null.
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                sourceUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (sourceUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    // finish() does not end onCreate, so the rest still runs, but sourceUri stays
                    // null and nothing is decoded.
                    finish();
                }
            }
        } else {
            if (intent != null) {
                String stringExtra = intent.getStringExtra("uri");
                if (stringExtra != null) {
                    sourceUri = Uri.parse(stringExtra);
                }
            }
        }

        initViews();

        // Progress stays up until the decode callback fires, which then gives the bitmap to the
        // cutout layout.
        if (null != sourceUri) {
            showProgress();
            ImageDecoder.decode(this, sourceUri, 1200, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap b) {
                    dismissProgress();
                    if (cutoutLayout != null) {
                        cutoutLayout.setEditBitmap(b);
                    }
                }
            });
        }
    }

    private void initViews() {
        contentLayout = findViewById(R.id.cutout_content);
        shapeContainer = findViewById(R.id.temptype_ll);
        // shouldShowGuide also records the guide as shown, so the overlay appears only while the
        // stored flag is unset.
        if (shouldShowGuide()) {
            showGuide();
        }
        cutoutLayout = this.findViewById(R.id.layout_cutout_new);

        FrameLayout back = findViewById(R.id.btn_cutoutback);
        FrameLayout ok = findViewById(R.id.btn_cutout);
        clearButton = findViewById(R.id.btn_cutclear);
        drawButton = this.findViewById(R.id.btn_draw);
        shapeButton = this.findViewById(R.id.btn_shape);
        cutImage = this.findViewById(R.id.img_cut);
        templateImage = this.findViewById(R.id.img_template);

        // Ripple drawables exist only from Lollipop on, so earlier versions keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            back.setBackgroundResource(R.drawable.ripple_bg);
            ok.setBackgroundResource(R.drawable.ripple_bg);
        }

        // Built once and stretched to fill the container, and enterShapeMode later attaches its
        // item listener.
        if (shapeLayout == null) {
            shapeLayout = new CutoutShapeLayout(getApplicationContext());
            shapeContainer.addView(shapeLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDrawMode();
            }
        });
        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterShapeMode();
            }
        });

        back
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Slides the shape menu down by its own height over 200 ms, which moves only the
                // drawing and not the view's bounds or visibility.
                if (shapeLayout != null) {
                    // 隐藏菜单
                    Animation hideAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, shapeLayout.getHeight());
                    hideAnimation.setDuration(200L);
                    shapeLayout.startAnimation(hideAnimation);
                }

                // Only draw mode refuses an empty cutout, and in shape mode the save goes ahead
                // without this check.
                if (diyMode && cutoutLayout.isEmpty()) {
                    Toast.makeText(DiyConstructStickerActivity.this, getText(R.string.diysticker_isnull), Toast.LENGTH_SHORT).show();
                } else {
                    // Taken once: a second tap must not start a second save on the same bitmap.
                    v.setEnabled(false);
                    // Saving runs off the main thread, so writing the files does not block the UI.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                            try {
                                // Waits 300 ms before reading the cutout, and an interrupt is only
                                // logged while the save still goes on.
                                Thread.sleep(300L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // 获取抠图
                            if (null != resultBitmap && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                                resultBitmap = null;
                            }
                            resultBitmap = cutoutLayout.getResultBitmap();

                            // 抠图保存到指定目录
                            String appName = AppPackages.getAppName(getApplicationContext().getPackageName());
                            // Full-size and small copies go to two folders under external storage,
                            // named from the app name and the two DiyStickerActivity path
                            // constants. Each folder is created with its parents if missing.
                            String sDirPath = Environment.getExternalStorageDirectory().getPath() + "/" + appName + DiyStickerActivity.DIY_DIR_PATH;
                            File file = new File(sDirPath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            String sDirPath2 = Environment.getExternalStorageDirectory().getPath() + "/" + appName + DiyStickerActivity.DIY_SMALL_DIR_PATH;
                            File file2 = new File(sDirPath2);
                            if (!file2.exists()) {
                                file2.mkdirs();
                            }

                            // A millisecond timestamp keeps names apart between saves, and the
                            // same name is used in both folders, so the two copies pair up by file
                            // name.
                            String fileName = "diy_" + System.currentTimeMillis() + ".png";

                            // TempImageStore.save receives the small path first and the full path
                            // second.
                            resultPath = sDirPath + "/" + fileName;
                            TempImageStore.save(sDirPath2 + "/" + fileName, resultPath, resultBitmap);

                            // The main-thread handler then closes the progress display and
                            // finishes with resultPath.
                            handler.sendEmptyMessage(MSG_SAVE_AND_FINISH);
                        }
                    }).start();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutoutLayout.clear();
            }
        });

        // Registered with an empty body, so pointer moves trigger nothing here.
        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
            @Override
            public void onPointerMove() {
            }
        });

        // After 350 ms this passes the activity to setLocationParam, then runs enterShapeMode and
        // enterDrawMode. With diyMode starting true, the first call flips it to false, sets up
        // shape mode, attaches the shape menu listener and shows the menu. The second call flips
        // it back, so the editor opens in draw mode.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cutoutLayout.setLocationParam(DiyConstructStickerActivity.this);
                enterShapeMode();
                enterDrawMode();
            }
        }, 350);
    }

    /**
     * Does nothing when draw mode is already current. Otherwise it swaps the two mode icons, turns
     * on diy and drawing in the cutout layout and shows the clear button, leaving the shape menu
     * as it is.
     */
    public void enterDrawMode() {
        if (!diyMode) {
            diyMode = true;
            ImageLoader.with(getBaseContext())
                    .load(R.drawable.collage_pic_selected0)
                    .into(cutImage);
            ImageLoader.with(getBaseContext())
                    .load(R.drawable.collage_pictemplate)
                    .into(templateImage);

            cutoutLayout.setIsDiy(true);
            cutoutLayout.setDraw(true);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when shape mode is already current. Otherwise it swaps the icons, selects shape
     * 1 with drawing off, hides the clear button, slides the shape menu in and attaches the menu's
     * item listener.
     */
    public void enterShapeMode() {
        if (diyMode) {
            diyMode = false;
            ImageLoader.with(getApplicationContext())
                    .load(R.drawable.collage_pic0)
                    .into(cutImage);
            ImageLoader.with(getApplicationContext())
                    .load(R.drawable.collage_pic_template_s)
                    .into(templateImage);
            cutoutLayout.setIsDiy(false);
            cutoutLayout.setShape(1, false);
            cutoutLayout.setDraw(false);
            clearButton.setVisibility(View.INVISIBLE);
            cutoutLayout.setShape(1, false);
            cutoutLayout.setDraw(false);
            clearButton.setVisibility(View.INVISIBLE);

            // Posted with zero delay, so the animation starts after the current message finishes.
            // It is built once, from the shape layout's height at that moment, and reused after
            // that.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 显示菜单
                    if (showAnimation == null) {
                        showAnimation = new TranslateAnimation(0.0F, 0.0F, shapeLayout.getHeight(), 0.0F);
                    }
                    showAnimation.setDuration(200L);
                    shapeContainer.startAnimation(showAnimation);
                    shapeContainer.setVisibility(View.VISIBLE);
                }
            }, 0);
            shapeLayout.setOnItemClickListener(new CutoutShapeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Item 0 switches to draw mode. Any other item sets that shape and then calls
                    // enterShapeMode, which changes nothing more when shape mode is already
                    // current.
                    if (position == 0) {
                        enterDrawMode();
                    } else {
                        BaseResource item = (BaseResource) view.getTag();
                        cutoutLayout.setShape(position, true);
                        enterShapeMode();
                    }
                }
            });
        }
    }

    /**
     * Hands its results back through static fields of DiyStickerData, filled with copies of the
     * arguments, while the returned intent carries no extras.
     */
    public void setResultData(List<String> pathList, Map<String, DiyStickerItem> map) {
        Intent data = new Intent();
        DiyStickerData.paths = new ArrayList(pathList);
        DiyStickerData.stickers = new HashMap(map);
        setResult(DiyConstructStickerActivity.RESULT_CODE, data);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 清理bitmap,释放空间
        if (null != resultBitmap && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    /**
     * Shows the guide image centred over a translucent black layer, and a tap on the layer makes
     * it invisible without removing it.
     */
    private void showGuide() {
        contentLayout.setVisibility(View.VISIBLE);

        ImageView imageView = new ImageView(this);
        ImageLoader.with(getApplicationContext())
                .load(R.drawable.guide)
                .resize(600, 600)
                .into(imageView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        contentLayout.addView(imageView, layoutParams);
        contentLayout.setBackgroundColor(Color.parseColor("#99000000"));
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    private boolean shouldShowGuide() {
        // Returns false only once the stored value is "1". Otherwise it writes "1" before
        // returning true, so the next call already returns false.
        String showDiyGuide = PreferenceStore.getString(getApplicationContext(), "diy", "first");
        if ("1".equals(showDiyGuide)) {
            return false;
        } else {
            markGuideShown();
            return true;
        }
    }

    private void markGuideShown() {
        PreferenceStore.putString(getApplicationContext(), "diy", "first", "1");
    }
}
