/*
 * Lets the user cut a region out of a picture, by drawing freehand or by picking a preset shape,
 * and returns the cut as a sticker. The picture comes from a shared image stream (ACTION_SEND) or
 * from a "uri" string extra. It is decoded on the first resume and handed to the CutoutLayout. On
 * OK, a worker thread takes the result bitmap, writes it as a PNG into a "diy" folder on external
 * storage and records it in imageNames and imageMap. It then posts MSG_SUBMIT_RESULT, and the
 * handler copies both collections into StickerResultCache and finishes the activity.
 */
package grid.collage.photo.maker.lab.newsticker.activity;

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
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ads.ImageDecoder;
import com.ads.BitmapLoader;
import com.ads.BitmapCallback;
import com.ads.AppPackages;
import com.ads.CutoutShapeRes;
import com.ads.BaseView;
import com.ads.PreferenceStore;
import com.ads.StickerResource;
import com.ads.StickerResultCache;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.activity.TemplateFragmentActivityUtils;
import grid.collage.photo.maker.lab.newsticker.cutout.view.CutoutView;
import grid.collage.photo.maker.lab.newsticker.cutout.widget.CutoutLayout;
import grid.collage.photo.maker.lab.newsticker.cutout.widget.CutoutShapeLayout;
import grid.collage.photo.maker.lab.newsticker.cutout.widget.adapter.CutoutShapeAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstructNewSticActivity extends TemplateFragmentActivityUtils {

    /**
     * Full-screen tip overlay, shown only when shouldShowTip reports a first visit; a tap hides
     * it.
     */
    private FrameLayout tipLayer;

    /**
     * Draw and shape buttons act as a toggle: the chosen one gets the blue background and the
     * other turns transparent.
     */
    private FrameLayout drawButton;

    private FrameLayout shapeButton;

    private CutoutLayout cutoutLayout;
    /**
     * Null whenever the shape panel is not attached; the draw button and OK both remove it and
     * clear this field, so every use checks for null first.
     */
    private CutoutShapeLayout shapeLayout;

    public static final int SHAPE_MODE = 2;
    /**
     * Set in onCreate, consumed and cleared in onResume.
     */
    private Uri imageUri;

    /**
     * Absolute path of the most recent saved PNG; each successful OK overwrites it.
     */
    private String resultPath;

    private Bitmap resultBitmap;

    /**
     * Message codes read by the handler.
     */
    private static final int MSG_DISMISS_PROGRESS = 0;

    private static final int MSG_SUBMIT_RESULT = 1;

    /**
     * Saved sticker names in save order; returnResult copies this list together with imageMap.
     */
    private List<String> imageNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__image_cutout);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only a shared intent with a non-null image/ type sets imageUri here; another shared type
        // leaves it null, and onResume then loads nothing.
        if (Intent.ACTION_SEND.equals(action) && type != null) {

            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            if (intent != null) {
                // Other launches carry the picture as a string under "uri", parsed with Uri.parse.
                String path = intent.getStringExtra("uri");
                if (path != null) {
                    imageUri = Uri.parse(path);
                }
            }
        }

        // Views are wired now, but the picture itself is not loaded until onResume.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        // The image is loaded on the first resume only; imageUri is then cleared, so a later
        // resume keeps the cut-out work in the editor.
        if (imageUri != null) {
            showProgress();
            // The decode result arrives through the callback, which clears the progress indicator
            // and passes the bitmap to cutoutLayout.
            ImageDecoder.decode(ConstructNewSticActivity.this,
                    imageUri,
                    800,
                    new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            dismissProgress();
                            if (cutoutLayout != null) {
                                cutoutLayout.setEditBitmap(bitmap);
                            }

                        }
                    });
            imageUri = null;
        }
    }

    /**
     * Finds the views, selects draw mode at start and wires every button, the pointer listener and
     * the delayed layout setup.
     */
    private void initViews() {
        tipLayer = findViewById(R.id.cutout_content);
        // shouldShowTip also records the visit, so it returns true only on the first call.
        if (shouldShowTip()) {
            showTipOverlay();
        }
        cutoutLayout = findViewById(R.id.layout_cutout);

        FrameLayout backButton = findViewById(R.id.btn_cutoutback);
        FrameLayout okButton = findViewById(R.id.btn_cutout);
        drawButton = findViewById(R.id.btn_draw);
        shapeButton = findViewById(R.id.btn_shape);

        // Ripple backgrounds apply only from Lollipop on; the line after this block then replaces
        // the draw button's background with the selected colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backButton.setBackgroundResource(R.drawable.ripple_bg);
            okButton.setBackgroundResource(R.drawable.ripple_bg);
            drawButton.setBackgroundResource(R.drawable.ripple_bg);
            shapeButton.setBackgroundResource(R.drawable.ripple_bg);
        }

        drawButton.setBackgroundColor(Color.parseColor("#4285f4"));

        // Switches back to freehand drawing and removes the shape panel, sliding it down by its
        // own height over 200 ms.
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawButton.setBackgroundColor(Color.parseColor("#4285f4"));
                shapeButton.setBackgroundColor(Color.parseColor("#00000000"));
                cutoutLayout.setDraw(true);
                if (shapeLayout != null) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
                    animation.setDuration(200);
                    shapeLayout.startAnimation(animation);
                    cutoutLayout.removeView(shapeLayout);
                    shapeLayout = null;
                }
            }
        });

        // showShapePanel reuses an existing panel, so repeated taps only slide it in again.
        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawButton.setBackgroundColor(Color.parseColor("#00000000"));
                shapeButton.setBackgroundColor(Color.parseColor("#4285f4"));
                showShapePanel();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Closes the shape panel first, then starts saving only when cutoutLayout reports that a
        // cut can be made.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shapeLayout != null) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
                    animation.setDuration(200);
                    shapeLayout.startAnimation(animation);
                    cutoutLayout.removeView(shapeLayout);
                    shapeLayout = null;
                }
                if (cutoutLayout.canCutout()) {
                    // Taken once: a second tap must not start a second thread on the same result.
                    v.setEnabled(false);
                    // Build the result off the UI thread, then hand it back through the handler
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                            // Recycles any previous result before replacing it, so only one
                            // result bitmap is held.
                            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                                resultBitmap = null;
                            }
                            resultBitmap = cutoutLayout.getResultBitmap();
                            // An outline that misses the picture cuts nothing: OK can be tapped again.
                            if (resultBitmap == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        v.setEnabled(true);
                                    }
                                });
                                return;
                            }
                            // Builds a path such as <external storage>/<appName>/diy, creating the
                            // folder when it is missing.
                            String appName = AppPackages.getAppName(getApplicationContext().getPackageName());
                            String dirPath = Environment.getExternalStorageDirectory().getPath() + "/" +
                                    appName + "/" + "diy";
                            File diyFolder = new File(dirPath);
                            if (!diyFolder.exists()) {
                                diyFolder.mkdirs();
                            }
                            // The millisecond timestamp keeps names distinct. imageNames is
                            // never cleared, so each successful OK appends an entry, and imageMap
                            // is keyed by the same name.
                            String imageName = "diy_" + System.currentTimeMillis() + ".png";
                            resultPath = dirPath + "/" + imageName;
                            // try-with-resources closes the stream. On IOException the trace is
                            // printed and the entity below is still built and returned.
                            try (FileOutputStream out = new FileOutputStream(resultPath)) {
                                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Icon and image both point at the one saved file, with the CACHE
                            // source type.
                            StickerResource imageEntity = new StickerResource();
                            imageEntity.setName(imageName);
                            imageEntity.setImageType(BaseView.SourceType.CACHE);
                            imageEntity.setIconType(BaseView.SourceType.CACHE);
                            imageEntity.setIconFileName(resultPath);
                            imageEntity.setImageFileName(resultPath);
                            imageNames.add(imageEntity.getName());
                            imageMap.put(imageEntity.getName(), imageEntity);
                            // The rest of the work (finishing the activity) must run on the UI
                            // thread, so it goes through the handler.
                            handler.sendEmptyMessage(MSG_SUBMIT_RESULT);
                        }
                    }).start();
                }
            }
        });
        // Moving a pointer on the cutout only hides the panel as INVISIBLE; shapeLayout stays
        // non-null, and the next shape tap shows the same panel again.
        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
            @Override
            public void onPointerMove() {
                if (shapeLayout != null && shapeLayout.getVisibility() == View.VISIBLE) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
                    animation.setDuration(200);
                    shapeLayout.startAnimation(animation);
                    shapeLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // setLocationParam runs 350 ms after initViews, posted to the handler's looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cutoutLayout.setLocationParam(ConstructNewSticActivity.this);

            }
        }, 350);
    }

    /**
     * Created during construction with no looper argument, so it binds to the main looper and
     * handleMessage runs on the UI thread, even for messages sent from the save thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_PROGRESS:
                    dismissProgress();
                    break;

                case MSG_SUBMIT_RESULT:
                    dismissProgress();
                    returnResult(imageNames, imageMap);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Results travel through the static StickerResultCache fields, not through the returned
     * intent, which carries no extras. Copying the list and map keeps the cache separate from this
     * activity's collections.
     */
    public void returnResult(List<String> names, Map<String, StickerResource> imageMap) {
        Intent data = new Intent();
        StickerResultCache.selectedStickers = new ArrayList<>(names);
        StickerResultCache.selectedStickerMap = new HashMap<>(imageMap);

        // ImageStickerUtilis.REQUEST_CONSTRUCT is passed as the result code.
        setResult(ImageStickerUtilis.REQUEST_CONSTRUCT, data);
        finish();
    }

    /**
     * Keyed by the same file names as imageNames.
     */
    private Map<String, StickerResource> imageMap = new HashMap<>();


    /**
     * The first call builds the panel, pins it to the bottom of cutoutLayout, loads shape 01.png
     * as shape 1 and turns drawing off. Later calls skip the build and only slide the panel in.
     */
    private void showShapePanel() {
        if (shapeLayout == null) {
            shapeLayout = new CutoutShapeLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            cutoutLayout.addView(shapeLayout, params);
            // Shape number 1 matches position 0 + 1 in the item listener below, so the first item
            // is preselected.
            cutoutLayout.setShape(BitmapLoader.load(this.getResources(), "shape/icon/01.png", 1), 1);
            cutoutLayout.setDraw(false);
        }
        // Kept invisible until the delayed slide-in, so the panel is not seen at its final place
        // before animating.
        shapeLayout.setVisibility(View.INVISIBLE);
        // Slide the panel in once it has been laid out and its height is known
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The draw button may have closed the panel in the meantime.
                if (shapeLayout == null) {
                    return;
                }
                // Starts one panel height below its final place and slides up to it over 200 ms.
                TranslateAnimation animation = new TranslateAnimation(0, 0, shapeLayout.getHeight(), 0);
                animation.setDuration(200);
                shapeLayout.startAnimation(animation);
                shapeLayout.setVisibility(View.VISIBLE);
            }
        }, 100);
        // Reassigned on every call. The item at position p selects shape p + 1; for example,
        // position 2 selects shape 3.
        shapeLayout.setOnItemClickListener(new CutoutShapeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                cutoutLayout.setShape(((CutoutShapeRes) view.getTag()).getLocalImageBitmap(),
                        position + 1);
            }
        });
    }

    /**
     * Frees the last result bitmap when the activity is destroyed; the saved PNG file stays on
     * disk.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    /**
     * Darkens the content with semi-transparent black, centres an ImageView on it and hides the
     * layer with GONE on tap.
     */
    private void showTipOverlay() {
        tipLayer.setVisibility(View.VISIBLE);
        ImageView tip = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        tipLayer.addView(tip, layoutParams);
        tipLayer.setBackgroundColor(Color.parseColor("#99000000"));

        tipLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads key "first" in the "diy" store. Any value other than "1", including none, marks the
     * tip as shown and returns true; "1" returns false.
     */
    private boolean shouldShowTip() {
        String value = PreferenceStore.getString(getApplicationContext(), "diy", "first");
        if ("1".equals(value)) {
            return false;
        } else {
            markTipShown();
            return true;
        }
    }

    /**
     * Stores "1", so later shouldShowTip calls return false.
     */
    private void markTipShown() {
        PreferenceStore.putString(getApplicationContext(), "diy", "first", "1");
    }
}
