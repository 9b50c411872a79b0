/*
 * Edits the cropped bitmap from EditImageDrawActivity with preset filters and slider adjustments.
 * When anything was applied, it writes the result to TempImageStore under that activity's adjust
 * file name and finishes with RESULT_OK. On start the unedited crop is stored under the same name,
 * so each filter is rendered from that crop, and its output becomes sourceBitmap. Releasing an
 * adjustment slider rebuilds the picture from sourceBitmap in an AsyncTask, using the value and
 * active flag of each entry in adjustItems. The eleven entries are addressed by fixed list
 * positions, and only one slider bar exists at a time: it is created on demand and removed after
 * it slides out.
 */
package grid.collage.photo.maker.lab.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ads.AdjustItem;
import com.ads.BaseView;
import com.ads.BitmapCallback;
import com.ads.BitmapLoader;
import com.ads.ButtonFeedback;
import com.ads.LogUtils;
import com.ads.Effect;
import com.ads.EffectChain;
import com.ads.EffectProcessor;
import com.ads.FilterGroup;
import com.ads.FilterLoader;
import com.ads.FilterOption;
import com.ads.ImageLoader;
import com.ads.ImageProcessor;
import com.ads.LutFilter;
import com.ads.SharpenEffect;
import com.ads.TempImageStore;
import com.ads.VignetteEffect;
import com.ads.ViewAnimator;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.adjustmodle.adjust.AdjustBarLayoutFor200;
import grid.collage.photo.maker.lab.adjustmodle.adjust.Adjustview;
import grid.collage.photo.maker.lab.adjustmodle.adjust.MyadjustAdapter;
import grid.collage.photo.maker.lab.view.SeekBarView;
import grid.collage.photo.maker.lab.widget.FilterBarView;

import java.util.ArrayList;
import java.util.List;

public class AdjustUtilAdaptActivity extends TemplateFragmentActivityUtils
{
  /**
   * Latest rendered output, set by a filter pick, a filter intensity change or an adjustment
   * render. saveAndFinish stores it; while it is still null, saving just finishes without a
   * result.
   */
  private Bitmap adjustedBitmap;
  private AdjustBarLayoutFor200 adjustBar;
  private ArrayList<AdjustItem> adjustItems;
  private Adjustview adjustView;
  private ImageView adjustButton;
  private int adjustTab = 1;
  /**
   * True only while the slider bar's slide-out animation runs; the adjust bar's confirm and cancel
   * handlers ignore taps while it is set.
   */
  private boolean animating = false;
  private LinearLayout okLayout;
  private View backButton;
  private View chooseColorView;
  /**
   * Tab ids compared by switchTab: filter is 0 and adjust is 1. Starting at 0 makes the filter bar
   * the first tab shown, and tapping the filter button at launch does nothing.
   */
  private int currentTab = 0;
  private LutFilter currentFilter;
  private LinearLayout cancelLayout;
  /**
   * Index of the last picked filter. FilterListener compares it with the new pick to tell a
   * re-tap, which opens the intensity slider, from a new pick, which re-renders.
   */
  private int filterIndex;
  private ImageView filterButton;
  private FilterBarView filterBar;
  /**
   * Filter intensity on the 0..100 scale that lerp expects; every new filter pick resets it to
   * 100, full strength.
   */
  private int filterProgress;
  private int filterTab = 0;
  /**
   * Created with the activity on the main thread, so runnables posted from the background render
   * run on the UI thread.
   */
  private Handler handler = new Handler();
  /**
   * Key under which the unedited crop is stored on load and the final result on save; filters
   * always reload the crop from this key.
   */
  private String imagePath;
  private int maxProgress;
  private ImageView imageView;
  public RelativeLayout menuParent;
  private RelativeLayout recParent;
  private RelativeLayout toolBar;
  private View sureButton;
  private View sureColorButton;
  private View topBar;
  public static Typeface typeface;
  public static final int REQUEST_CODE = 113;
  /**
   * Shared settings handed to every VignetteEffect that vignetteEffect builds.
   */
  public static float[] offset = {0, 0, 0};
  public static PointF center = new PointF(0.5f, 0.5f);
  /**
   * Picture every adjustment render starts from: the crop at first, then each filter's output.
   * Renders never write back here, so adjustments are recomputed from scratch instead of stacking.
   */
  private Bitmap sourceBitmap;
  /**
   * Size of the first loaded crop, used as the fallback size when creating the render target from
   * sourceBitmap throws.
   */
  private int bitmapHeight = -1;
  private int bitmapWidth = -1;
  /**
   * Cache of the three warmth tables for warmthMatrix. buildAdjustedBitmap clears it after each
   * render, so the tables are read from resources again the next time warmth is applied.
   */
  public static int[] redValues;
  public static int[] greenValues;
  public static int[] blueValues;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_adjust);
    // initData loads the crop and builds the filter and adjust panels inside recParent, then
    // initViews wires the buttons. When no usable crop exists, initData has already called finish,
    // but initViews still runs.
    initData();
    initViews();
  }

  private void initData()
  {
    imagePath = EditImageDrawActivity.adjustImageFileName;

    maxProgress = 2000;
    loadBitmap();
  }

  /**
   * 加载控件
   */
  private void initViews()
  {
    adjustButton = findViewById(R.id.adjust);
    filterButton = findViewById(R.id.filter);
    sureButton = findViewById(R.id.btn_sure);
    okLayout = findViewById(R.id.adjustok);
    backButton = findViewById(R.id.btn_back);
    cancelLayout = findViewById(R.id.adjust_cancel);
    menuParent = findViewById(R.id.menuparent);
    toolBar = findViewById(R.id.toorBar);
    sureColorButton = findViewById(R.id.btn_surecolor);
    topBar = findViewById(R.id.topbar);
    setClickListeners();
  }

  public void onResume()
  {
    super.onResume();
  }

  public void onPause()
  {
    super.onPause();
  }

  /**
   * 加载标签
   */
  private void initFilterAndAdjustViews()
  {
    Bitmap bitmap = BitmapLoader.load(getResources(), "filter/original.png");
    filterBar = new FilterBarView(getApplicationContext(), bitmap);
    // Filter picks go to FilterListener, which renders the chosen filter and replaces
    // sourceBitmap.
    filterBar.setListener(new FilterListener());
    RelativeLayout.LayoutParams filterLayoutParams =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);

    filterBar.setLayoutParams(filterLayoutParams);
    // The filter bar and the adjust panel share recParent. The adjust panel is added second and
    // starts GONE, so the filter bar shows until the adjust tab is picked.
    recParent.addView(filterBar);

    initAdjustItems();

    adjustView = new Adjustview(getApplicationContext());
    // Taps on adjust entries reach showAdjustBar with the adapter position, which is used directly
    // as the index into adjustItems.
    adjustView.bindAdapter(new AdjustItemListener(), adjustItems);
    // The colour chooser's red, green and blue buttons open the sliders for entries 8, 9 and 10.
    adjustView.setColorPickListener(new Adjustview.ColorPickListener()
    {
      public void onRedClick()
      {
        showAdjustBar(8, adjustItems.get(8));
      }

      public void onGreenClick()
      {
        showAdjustBar(9, adjustItems.get(9));
      }

      public void onBlueClick()
      {
        showAdjustBar(10, adjustItems.get(10));
      }
    });
    RelativeLayout.LayoutParams adjustLayoutParams =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);

    adjustView.setLayoutParams(adjustLayoutParams);
    adjustView.setVisibility(View.GONE);

    // Colour chooser view, shown by showAdjustBar for entry 4 and hidden again by toggleToolBars.
    chooseColorView = adjustView.getColorPicker();
    recParent.addView(adjustView);
  }

  private void setClickListeners()
  {
    ButtonFeedback.attach(sureButton);
    ButtonFeedback.attach(backButton);
    ButtonFeedback.attach(okLayout);
    ButtonFeedback.attach(cancelLayout);

    // Cancel and back discard all edits: finishing without setResult leaves the activity's default
    // cancelled result.
    cancelLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    // OK and the top-bar confirm both go through saveAndFinish.
    okLayout.setOnClickListener(new OnClickListener()
    {
      public void onClick(View v)
      {
        AdjustUtilAdaptActivity.this.saveAndFinish();
      }
    });
    sureButton.setOnClickListener(new OnClickListener()
    {
      public void onClick(View v)
      {
        AdjustUtilAdaptActivity.this.saveAndFinish();
      }
    });
    backButton.setOnClickListener(new OnClickListener()
    {
      public void onClick(View v)
      {
        AdjustUtilAdaptActivity.this.finish();
      }
    });
    adjustButton.setOnClickListener(new OnClickListener()
    {
      public void onClick(View v)
      {
        switchTab(adjustTab);
      }
    });
    filterButton.setOnClickListener(new OnClickListener()
    {
      public void onClick(View v)
      {
        switchTab(filterTab);
      }
    });
    // Closes the colour chooser; each colour slider has already rendered its change when it was
    // released.
    sureColorButton.setOnClickListener(new OnClickListener()
    {
      public void onClick(View v)
      {
        toggleToolBars();
      }
    });
  }

  /**
   * Hides the tool bar and the colour chooser, and brings back the top bar if a slider had hidden
   * it.
   */
  public void toggleToolBars()
  {
    ViewAnimator.hide(toolBar, handler);
    ViewAnimator.hide(chooseColorView, handler);
    if (topBar.getVisibility() != View.VISIBLE)
    {
      ViewAnimator.showTop(topBar, handler);
    }
  }

  /**
   * Runs from initData before initViews, so it looks up imageView and recParent itself;
   * initFilterAndAdjustViews adds its panels to recParent.
   */
  private void loadBitmap()
  {
    imageView = findViewById(R.id.img);
    recParent = findViewById(R.id.recparent);
    Bitmap cropbitmap = EditImageDrawActivity.cropBitmap;

    // A missing or recycled crop ends the activity with an error toast, and the filter and adjust
    // panels are then never built.
    if (null != cropbitmap && !cropbitmap.isRecycled()) {
      sourceBitmap = cropbitmap;
      // Only the first load records the size that buildAdjustedBitmap falls back to.
      if (bitmapWidth == -1) {
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
      }
      imageView.setImageBitmap(sourceBitmap);
      initFilterAndAdjustViews();
    } else {
      Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
      finish();
    }
    // Stores the crop as the filter source, so every filter starts from the unfiltered image
    // rather than from an earlier filter.
    TempImageStore.save(imagePath, cropbitmap);
  }

  /**
   * With a rendered result, it shows progress, stores the bitmap and returns RESULT_OK after a 500
   * ms pause. With nothing applied, it finishes with the default cancelled result.
   */
  private void saveAndFinish()
  {
    if (adjustedBitmap != null)
    {
      showProgress();
      TempImageStore.save(imagePath, adjustedBitmap);
      handler.postDelayed(new Runnable()
      {
        public void run()
        {
          AdjustUtilAdaptActivity.this.dismissProgress();
          AdjustUtilAdaptActivity.this.setResult(RESULT_OK, new Intent());
          AdjustUtilAdaptActivity.this.finish();
        }
      }
      , 500L);
    }
    else
    {
      finish();
    }
  }

  /**
   * Does nothing when the tab is already current. The filter bar always stays under the adjust
   * panel; switching only swaps the two button icons and hides or shows the adjust panel on top.
   */
  private void switchTab(int index)
  {
    LogUtils.e(index);
    if (index != currentTab)
    {
      if (index == filterTab)
      {
        ImageLoader.with(getApplicationContext()).load(R.drawable.collage_pic_filter_s).into(filterButton);
        ImageLoader.with(getApplicationContext()).load(R.drawable.collage_pic_edit_adjust).into(adjustButton);
        ViewAnimator.hide(adjustView, handler);
      }
      else
      {
        adjustView.setVisibility(View.VISIBLE);
        ImageLoader.with(getApplicationContext()).load(R.drawable.collage_picedit_filter).into(filterButton);
        ImageLoader.with(getApplicationContext()).load(R.drawable.collage_pic_edit_ad_sel).into(adjustButton);
        ViewAnimator.show(adjustView, handler);
      }
      currentTab = index;
    }
  }

  /**
   * Opens the slider for adjustItems[item], or the colour chooser for entry 4. While a slider bar
   * exists, even one that is still sliding out, the call does nothing. The listeners capture item
   * and adjustItem, so each one edits only the entry it was opened for.
   */
  public void showAdjustBar(int item, AdjustItem adjustItem)
  {
    if (topBar.getVisibility() == View.VISIBLE)
    {
      ViewAnimator.hideTop(topBar, handler);
    }
    // Entry 4 has no slider of its own: it reveals the tool bar with the colour chooser, whose
    // buttons open entries 8 to 10.
    if (item == 4)
    {
      ViewAnimator.show(toolBar, handler);
      ViewAnimator.show(chooseColorView, handler);
    }
    else
    {
      if (this.adjustBar == null)
      {
        this.adjustBar = new AdjustBarLayoutFor200(getApplicationContext());
        this.adjustBar.setVisibility(View.INVISIBLE);
        menuParent.addView(this.adjustBar);

        // The bar is added invisible and revealed 10 ms later, so getHeight returns its laid-out
        // height and the slide-in starts exactly one bar height below its final place, taking 300
        // ms.
        new Handler().postDelayed(new Runnable()
        {
          public void run()
          {
            if (adjustBar != null)
            {
              adjustBar.setVisibility(View.VISIBLE);
              adjustBar.clearAnimation();
              TranslateAnimation slideIn = new TranslateAnimation(0.0F, 0.0F, (float)adjustBar.getHeight(), 0.0F);
              slideIn.setDuration(300L);
              adjustBar.startAnimation(slideIn);
            }
          }
        }
        , 10L);

        if (adjustItem.getRange() == 200)
        {
          adjustBar.setRightDot(true);
        }
        else
        {
          adjustBar.setRightDot(false);
        }

        // -1 marks an entry whose value was never set: the bar starts at the default and shows 0.
        // The two branches below do the same thing whatever the range.
        if (adjustItem.getValue() == -1)
        {
          adjustBar.setProgress(adjustItem.getDefaultValue());
          adjustBar.updateProgressText(0);
        }
        else
        {
          if (adjustItem.getRange() == 200)
          {
            adjustBar.updateProgressText(adjustItem.getValue());
            adjustBar.setProgress(adjustItem.getValue() );
          }
          else
          {
            adjustBar.updateProgressText(adjustItem.getValue() );
            adjustBar.setProgress(adjustItem.getValue() );
          }
        }

        adjustBar.setTitle(adjustItem.getLabel());

        // Only releasing the slider re-renders; dragging just updates the entry's value and active
        // flag.
        adjustBar.setSeekListener(new SeekBarView.OnSeekListener() {
          @Override
          public void onStopTracking(int progress) {
            applyAdjustAsync();
          }

          @Override
          public void onProgressChanged(int progress) {
            // On the 200 range the slider snaps to 0 near the centre: 2 or -2 become 0, while 3
            // stays 3.
            if (adjustItem.getRange() == 200) {
              if (-3 < progress && progress < 3) {
                adjustBar.setProgress(0);
                progress = 0;
              }
              adjustBar.updateProgressText(progress);
            } else {
              adjustBar.updateProgressText(progress);
            }

            // Moving red, green or blue (8, 9, 10) also marks entry 4 active, since that entry
            // opens them.
            if (progress != adjustItem.getDefaultValue()) {
              adjustItem.setActive(true);
              if (item == 8 || item == 9 || item == 10) {
                adjustItems.get(4).setActive(true);
              }
            } else {
              adjustItem.setActive(false);
            }
            adjustItem.setValue(progress);
          }
        });

        // Confirm stores the current value as the saved value that a later cancel returns to, and
        // recomputes the active flags. The picture was already rendered when the slider was
        // released.
        this.adjustBar.setConfirmListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            if (!animating) {
              if (item == 8 || item == 9 || item == 10) {
                adjustView.updateColorIcons();
              }

              adjustItem.setSavedValue(adjustItem.getValue());
              // Entry 4 goes inactive only when none of the red, green and blue entries is still
              // active.
              if (adjustItem.getValue() == adjustItem.getDefaultValue()) {
                adjustItem.setActive(false);
                if (!adjustItems.get(8).isActive() &&
                    !adjustItems.get(10).isActive() &&
                    !adjustItems.get(9).isActive()) {
                  adjustItems.get(4).setActive(false);
                }
                try {
                  adjustView.refreshAdapter();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else if (adjustItem.getValue() != -1) {
                adjustItem.setActive(true);
                if (item == 8 || item == 9 || item == 10) {
                  adjustItems.get(4).setActive(true);
                }
                try {
                  adjustView.refreshAdapter();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              hideAdjustBar();
            }
          }
        });

        // Cancel restores the saved value and the matching active flags. It re-renders only when
        // the value changed since the last confirm; otherwise the picture on screen already
        // matches.
        this.adjustBar.setCancelListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            if (!animating)
            {
              if (item == 8 || item == 9 || item == 10) {
                adjustView.updateColorIcons();
              }
              if (adjustItem.getSavedValue() == adjustItem.getDefaultValue()) {
                adjustItems.get(item).setActive(false);
                if (!adjustItems.get(8).isActive() &&
                    !adjustItems.get(10).isActive() &&
                    !adjustItems.get(9).isActive()) {
                  adjustItems.get(4).setActive(false);
                }
                try {
                  adjustView.refreshAdapter();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else if (adjustItem.getSavedValue() != -1) {
                adjustItems.get(item).setActive(true);
                if (item == 8 || item == 9 || item == 10) {
                  adjustItems.get(4).setActive(true);
                }
                try {
                  adjustView.refreshAdapter();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

              if (adjustItem.getValue() != adjustItem.getSavedValue()) {
                adjustItems.get(item).setValue(adjustItem.getSavedValue());
                applyAdjustAsync();
              } else {
                adjustItems.get(item).setValue(adjustItem.getSavedValue());
              }
              hideAdjustBar();
            }
          }
        });
      }
    }
  }

  /**
   * Adjust数据源初始化
   */
  private List<AdjustItem> initAdjustItems()
  {
    // Builds the eleven entries once. The list index is the id used everywhere: 0 brightness, 1
    // contrast, 2 warmth, 3 saturation, 4 colour chooser, 5 highlights, 6 sharpen, 7 vignette, and
    // 8, 9 and 10 red, green and blue.
    if (adjustItems == null)
    {
      adjustItems = new ArrayList<>();
      adjustItems.add(new AdjustItem(false,
          R.drawable.btn_brightness_pressed,
          getString(R.string.adjust_brightness),
          200,
          0,
          -1,
          R.drawable.btn_brightness));
      adjustItems.add(new AdjustItem(false,
          R.drawable.btn_collage_pic_pd,
          getString(R.string.adjust_contrast),
          200,
          0,
          -1,
          R.drawable.btn_collage_pic_cont));

      adjustItems.add(new AdjustItem(false,
          R.drawable.btn_warmth_pressed,
          getString(R.string.adjust_warmth),
          200,
          0,
          -1,
          R.drawable.btn_warmth));

      adjustItems.add(new AdjustItem(false,
          R.drawable.btn_saturation_pressed,
          getString(R.string.adjust_saturation),
          200,
          0,
          -1,
          R.drawable.btn_shuidi_tion));

      adjustItems.add(new AdjustItem(false,
          R.drawable.btn_ad_color_selected,
          getString(R.string.adjust_color),
          100,
          0,
          -1,
          R.drawable.btn_ad_color));

      adjustItems.add(new AdjustItem(false,
          R.drawable.btn_collage_pic_pressed,
          getString(R.string.adjust_highlights),
          200,
          0,
          -1,
          R.drawable.btn_collage_pichlights));

      adjustItems.add(new AdjustItem(false,
          R.drawable.btn_sharpen_pd,
          getString(R.string.adjust_sharpen),
          100,
          0,
          -1,
          R.drawable.btn_sharpen));

      adjustItems.add(new AdjustItem(false,
          R.drawable.btn_collage_pic_newpressed,
          getString(R.string.adjust_vignette),
          100,
          0,
          -1,
          R.drawable.btn_new_kuang));

      adjustItems.add(new AdjustItem(false,
          R.drawable.collage_ad_red,
          getString(R.string.adjust_color),
          100,
          0,
          -1,
          R.drawable.collage_ad_redchange));

      adjustItems.add(new AdjustItem(false,
          R.drawable.collage_adjust_green,
          getString(R.string.adjust_color),
          100,
          0,
          -1,
          R.drawable.collage_ad_greenchange));

      adjustItems.add(new AdjustItem(false,
          R.drawable.collage_adjust_blue,
          getString(R.string.adjust_color),
          100,
          0,
          -1,
          R.drawable.collage_adjust_bluechange));
    }
    else
    {
      // An existing list is kept and only re-rendered. A filter pick sets the field to null first,
      // so a fresh list is built in the branch above.
      applyAdjustAsync();
    }

    return adjustItems;
  }

  /**
   * Opens the intensity slider for the current filter and, like showAdjustBar, does nothing while
   * a bar exists. The slider starts at filterProgress, which is 100 right after a new pick.
   */
  private void showFilterBar()
  {
    if (topBar.getVisibility() == View.VISIBLE)
    {
      ViewAnimator.hideTop(topBar, handler);
    }
    if (adjustBar == null)
    {
      adjustBar = new AdjustBarLayoutFor200(getApplicationContext());
      adjustBar.setVisibility(View.INVISIBLE);
      menuParent.addView(adjustBar);
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          if (adjustBar != null)
          {
            adjustBar.setVisibility(View.VISIBLE);
            adjustBar.clearAnimation();
            TranslateAnimation slideIn = new TranslateAnimation(0.0F, 0.0F, (float)adjustBar.getHeight(), 0.0F);
            slideIn.setDuration(300L);
            adjustBar.startAnimation(slideIn);
          }
        }
      }, 10L);
      adjustBar.updateProgressText(filterProgress);
      adjustBar.setProgress(filterProgress);
      adjustBar.setTitle(getResources().getString(R.string.bottom_8filter));
      adjustBar.setSeekListener(new SeekBarView.OnSeekListener()
      {
        public void onStopTracking(int progress)
        {
          // filterProgress already holds the released position, because onProgressChanged stores
          // every position.
          applyFilterIntensity(filterProgress);
        }

        public void onProgressChanged(int progress)
        {
          filterProgress = progress;
          adjustBar.updateProgressText(progress);
        }
      });
      // Cancel and confirm only close the bar; the last released intensity stays applied.
      this.adjustBar.setCancelListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          hideAdjustBar();
        }
      });
      this.adjustBar.setConfirmListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          hideAdjustBar();
        }
      });
    }
  }

  /**
   * Slides the bar out over 300 ms, then removes and nulls it so the next showAdjustBar or
   * showFilterBar builds a fresh one. animating stays set during the slide.
   */
  public void hideAdjustBar()
  {
    if (topBar.getVisibility() != View.VISIBLE)
    {
      ViewAnimator.showTop(topBar, handler);
    }
    if (adjustBar != null)
    {
      try
      {
        TranslateAnimation slideOut = new TranslateAnimation(0.0F,  0.0F,  0.0F, adjustBar.getHeight());
        slideOut.setDuration(300L);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
          public void onAnimationStart(Animation animation) {
            animating = true;
          }

          public void onAnimationRepeat(Animation animation) {
          }

          public void onAnimationEnd(Animation animation) {
            animating = false;
            adjustBar.setVisibility(View.GONE);
            menuParent.removeView(adjustBar);
            adjustBar = null;
          }
        });
        adjustBar.startAnimation(slideOut);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.animating = false;
        if (this.adjustBar != null)
        {
          this.adjustBar.setVisibility(View.GONE);
          menuParent.removeView(adjustBar);
          adjustBar = null;
        }
      }
    }
  }

  /**
   * Maps a 0..100 value linearly onto low..high, e.g. lerp(60, 0, 1) = 0.6 and lerp(100,
   * 0, 1) = 1.0.
   */
  public static float lerp(int value, float low, float high)
  {
    return (high - low) * value / 100.0F + low;
  }

  /**
   * Re-renders the stored crop with the current filter at a 0..100 strength: every option of the
   * filter's group gets lerp(strength, 0, 1), so 60 gives 0.6. The output replaces sourceBitmap,
   * and later adjustment renders start from it.
   */
  private void applyFilterIntensity(final int filterIntensity)
  {
    showProgress();
    final FilterGroup group = new FilterGroup();
    // currentFilter is set only in FilterListener; this runs through showFilterBar after a re-tap,
    // so a filter has already been picked.
    FilterGroup loaded = FilterLoader.loadGroup(this, currentFilter.getFilterType());

    for (FilterOption option : loaded.getOptions())
    {
      option.setValue(lerp(filterIntensity, 0.0F, 1.0F));
      group.addOption(option);
    }

    ImageProcessor.applyFilter(TempImageStore.load(imagePath), group, new BitmapCallback()
    {
      public void onBitmapReady(Bitmap bitmap)
      {
        imageView.setImageBitmap(bitmap);
        sourceBitmap = bitmap;
        adjustedBitmap = sourceBitmap;
        dismissProgress();
      }
    });
  }

  /**
   * Forwards adapter taps to showAdjustBar; the position doubles as the adjustItems index.
   */
  class AdjustItemListener
      implements MyadjustAdapter.ItemClickListener
  {
    private AdjustItemListener()
    {
    }

    public void onItemClick(int position, AdjustItem item)
    {
      showAdjustBar(position, item);
    }
  }

  /**
   * Shows progress and renders off the main thread; showResult dismisses the progress. Each call
   * starts its own task, so a render is not cancelled when a new one starts.
   */
  private void applyAdjustAsync()
  {
    if (adjustItems != null)
    {
      showProgress();
      new AdjustBitmapTask().execute(new Void[0]);
    }
  }

  class AdjustBitmapTask extends AsyncTask<Void, Bitmap, Bitmap>
  {
    AdjustBitmapTask()
    {
    }

    @Override
    protected Bitmap doInBackground(Void... params)
    {
      return renderBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
      showResult(bitmap);
    }

    protected void onPreExecute()
    {
      super.onPreExecute();
    }

    /**
     * A null or recycled result is turned into null; showResult then only closes the progress.
     */
    protected Bitmap renderBitmap(Void[] params)
    {
      Bitmap bitmap = buildAdjustedBitmap();
      if ((bitmap == null) || (bitmap.isRecycled()))
      {
        bitmap = null;
        System.gc();
      }
      return bitmap;
    }

    /**
     * Runs on the main thread. The result becomes adjustedBitmap but not sourceBitmap, so the next
     * render again starts from the unadjusted source.
     */
    protected void showResult(Bitmap bitmap)
    {
      super.onPostExecute(bitmap);
      dismissProgress();
      if (bitmap != null)
      {
        imageView.setImageBitmap(bitmap);
        adjustedBitmap = bitmap;
      }
    }

    /**
     * Draws sourceBitmap through one combined colour matrix into a new ARGB_8888 bitmap, then runs
     * sharpen and vignette over it. Inactive entries are skipped, so with nothing active the
     * result is a plain copy.
     */
    public Bitmap buildAdjustedBitmap()
    {
      Bitmap result = null;
      Bitmap src = null;
      // Read once: a filter picked meanwhile nulls and rebuilds the field, not this render's list.
      ArrayList<AdjustItem> adjustItems = AdjustUtilAdaptActivity.this.adjustItems;
      if (adjustItems == null || adjustItems.size() == 0)
        return null;

      // The source is read once here; a filter that finishes during the render replaces the field,
      // but not this local.
      src = sourceBitmap;
      if (src == null || src.isRecycled())
      {
        // This runs on the worker thread, so the error toast is posted to the main thread through
        // handler.
        if (handler != null)
        {
          handler.post(new Runnable()
          {
            public void run()
            {
              Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            }
          });
        }
        return null;
      }

      // If creating a bitmap of the source size throws, the size recorded on the first load is
      // used instead.
      try {
        result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
      } catch (Exception exp) {
        result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        if (src == null) {
          src = sourceBitmap;
        }
        exp.printStackTrace();
      }

      // postConcat applies each new matrix after the ones already in totalCM, so the order is
      // saturation, brightness, contrast, warmth, highlights, then colour balance. For example,
      // brightness 50 adds 20 per channel, and contrast 100 then scales that offset by 1.3, to 26.
      ColorMatrix totalCM = new ColorMatrix();

      if (adjustItems.get(3).isActive()) {
        totalCM.postConcat(saturationMatrix(adjustItems.get(3).getValue()));
      }
      if (adjustItems.get(0).isActive()) {
        totalCM.postConcat(brightnessMatrix(adjustItems.get(0).getValue()));
      }
      if (adjustItems.get(1).isActive()) {
        totalCM.postConcat(contrastMatrix(adjustItems.get(1).getValue()));
      }

      // Unlike the other entries, warmth is also skipped when its value equals the default.
      if ((adjustItems.get(2).isActive()) && (adjustItems.get(2).getValue() != adjustItems.get(2).getDefaultValue())) {
        totalCM.postConcat(warmthMatrix(adjustItems.get(2).getValue(), getApplicationContext()));
      }

      if (adjustItems.get(5).isActive()) {
        totalCM.postConcat(highlightsMatrix(adjustItems.get(5).getValue()));
      }

      // If any one colour slider is active, the offsets of all three are added; a slider never set
      // contributes 0.
      if ((adjustItems.get(8).isActive()) ||
          (adjustItems.get(9).isActive()) ||
          (adjustItems.get(10).isActive())) {
        totalCM.postConcat(colorBalanceMatrix(adjustItems));
      }

      Paint paint = new Paint();
      paint.setColorFilter(new ColorMatrixColorFilter(totalCM));
      Canvas canvas = new Canvas(result);
      canvas.drawBitmap(src, 0.0f, 0.0f, paint);

      // Sharpen and vignette run after the colour pass. When both are active they share one
      // processor and chain, with sharpen first; otherwise each active effect gets its own
      // processor working on the previous result.
      if ((adjustItems.get(6).isActive()) && (adjustItems.get(7).isActive())) {
        EffectProcessor effectProcessor = new EffectProcessor(getApplicationContext());
        EffectChain effectChain = new EffectChain();
        effectProcessor.setSource(result);
        effectChain.addEffect(sharpenEffect(adjustItems.get(6).getValue() ));
        effectChain.addEffect(vignetteEffect(adjustItems.get(7).getValue() ));
        effectProcessor.applyChain(effectChain);
        result = effectProcessor.render();
      } else {
        if (adjustItems.get(6).isActive()) {
          EffectProcessor effectProcessor = new EffectProcessor(getApplicationContext());
          effectProcessor.setSource(result);
          effectProcessor.applyEffect(sharpenEffect(adjustItems.get(6).getValue() ));
          result = effectProcessor.render();
        }
        if (adjustItems.get(7).isActive()) {
          EffectProcessor effectProcessor = new EffectProcessor(getApplicationContext());
          effectProcessor.setSource(result);
          effectProcessor.applyEffect(vignetteEffect(adjustItems.get(7).getValue() ));
          result = effectProcessor.render();
        }
      }

      // Clears the warmth tables that warmthMatrix cached, so the next render with warmth reads
      // them from resources again.
      if (redValues != null)
      {
        redValues = null;
        blueValues = null;
        greenValues = null;
      }

      if (result != src && src != null)
      {
        src.isRecycled();
      }
      return result;
    }
  }

  /**
   * Strength is value / 200: 100 gives 0.5 and 0 gives 0.
   */
  public static Effect sharpenEffect(int value)
  {
    LogUtils.e(value);
    return new SharpenEffect(Float.valueOf(value)/200F);
  }

  /**
   * Saturation factor is 1 + 0.006 * value: 0 leaves colours unchanged, 100 gives 1.6 and -100
   * gives 0.4, where a factor of 0 would be greyscale.
   */
  public static ColorMatrix saturationMatrix(int value)
  {
    ColorMatrix matrix = new ColorMatrix();
    matrix.setSaturation(value * 0.006F + 1.0F);
    return matrix;
  }

  public class FilterListener
      implements FilterBarView.FilterListener
  {
    protected FilterListener()
    {
    }

    /**
     * A re-tap of the current non-zero filter opens its intensity slider; any other pick renders
     * that filter over the stored crop.
     */
    public void onFilterSelected(BaseView view, String name, int position, final int index)
    {
      LutFilter filter = (LutFilter)view;
      currentFilter = filter;
      int preIndex = filterIndex;
      filterIndex = index;
      // Index 0 never counts as a re-tap, so picking it always re-renders. A re-tap of a filter
      // whose name contains "S" opens nothing.
      if ((filterIndex != 0 && filterIndex == preIndex)) {
        if (!view.getName().contains("S"))
          showFilterBar();

      } else {
        // A new filter resets every adjustment: the list is rebuilt with fresh entries and handed
        // to the adjust panel, and the intensity goes back to 100.
        adjustItems = null;
        initAdjustItems();
        adjustView.setList(adjustItems);
        filterProgress = 100;

        showProgress();

        // Renders from the stored crop, not from sourceBitmap, so filters replace each other
        // instead of stacking. The output becomes both the adjustment source and the result to
        // save.
        ImageProcessor.applyFilter(getApplicationContext(),
            TempImageStore.load(imagePath),
            filter.getFilterType(),
            new BitmapCallback()
            {
              public void onBitmapReady(Bitmap bitmap)
              {
                imageView.setImageBitmap(bitmap);
                sourceBitmap = bitmap;
                dismissProgress();
                adjustedBitmap = sourceBitmap;
              }
            });
      }
    }

    public void onFilterCancel()
    {
    }
  }

  /**
   * Adds 0.4 * value to red, green and blue on the 0..255 scale, so 50 adds 20 and -100 subtracts
   * 40; alpha is untouched.
   */
  public static ColorMatrix brightnessMatrix(int value)
  {
    float offset = 0.4F * value;
    ColorMatrix matrix = new ColorMatrix();
    matrix.set(new float[]{
        1.0F, 0.0F, 0.0F, 0.0F, offset,
        0.0F, 1.0F, 0.0F, 0.0F, offset,
        0.0F, 0.0F, 1.0F, 0.0F, offset,
        0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
    return matrix;
  }

  /**
   * Multiplies each colour channel by 1 + 0.003 * value with no offset, so black stays black: 100
   * gives 1.3 and -100 gives 0.7.
   */
  public static ColorMatrix contrastMatrix(int value)
  {
    float scale = value * 0.003F + 1.0F;
    ColorMatrix matrix = new ColorMatrix();
    matrix.set(new float[]{
        scale, 0.0F, 0.0F, 0.0F, 0.0F,
        0.0F, scale, 0.0F, 0.0F, 0.0F,
        0.0F, 0.0F, scale, 0.0F, 0.0F,
        0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
    return matrix;
  }

  public static ColorMatrix colorBalanceMatrix(ArrayList<AdjustItem> items)
  {
    // The red, green and blue slider values are added directly as channel offsets on the 0..255
    // scale; a slider never set (-1) adds 0.
    ColorMatrix matrix =
        new ColorMatrix(
            new float[]{
                1.0F, 0.0F, 0.0F, 0.0F, Math.max(0, items.get(8).getValue()) ,
                0.0F, 1.0F, 0.0F, 0.0F, Math.max(0, items.get(9).getValue()) ,
                0.0F, 0.0F, 1.0F, 0.0F, Math.max(0, items.get(10).getValue()) ,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
    return matrix;
  }

  /**
   * Same form as contrast with a gentler slope, 1 + 0.002 * value: 50 gives 1.1 and -50 gives 0.9.
   */
  public static ColorMatrix highlightsMatrix(int value)
  {
    float scale = value * 0.002F + 1.0F;
    ColorMatrix matrix =
        new ColorMatrix(
            new float[]{
                scale, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, scale, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, scale, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
    return matrix;
  }

  /**
   * Warmth index is 100 - v*6/10 with integer division that truncates toward zero: v=100 gives
   * 40, v=0 gives 100, v=-5 gives 103, v=-100 gives 160. The three colour arrays must have an
   * entry at every index the slider can produce. Each entry is divided by 255, so an entry of 255
   * is a gain of 1.0 on that channel.
   */
  public static ColorMatrix warmthMatrix(int value, Context context) {
    int index = 100 - value * 6 / 10;
    // The tables load only when the cache is empty, and buildAdjustedBitmap empties it after every
    // render.
    if (redValues == null) {
      redValues = context.getResources().getIntArray(R.array.sewen_red);
      greenValues = context.getResources().getIntArray(R.array.sewen_green);
      blueValues = context.getResources().getIntArray(R.array.sewen_blue);
    }

    int red = redValues[index];
    int green = greenValues[index];
    int blue = blueValues[index];
    ColorMatrix matrix = new ColorMatrix();
    matrix.set(new float[]{
        red / 255.0F, 0.0F, 0.0F, 0.0F, 0.0F,
        0.0F, green / 255.0F, 0.0F, 0.0F, 0.0F,
        0.0F, 0.0F, blue / 255.0F, 0.0F, 0.0F,
        0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
    return matrix;
  }

  /**
   * Strength is 0.68 - value * 0.0045, so 0 gives 0.68 and 100 gives 0.23. Feather is fixed at
   * 0.8, and the centre and offset come from the shared static fields.
   */
  public static Effect vignetteEffect(int value) {
    Float strength =
        0.68F -
            Float.valueOf(value) / 1000.0F * 4.5F;
    LogUtils.e(value);
    VignetteEffect effect = new VignetteEffect();

    effect.setCenter(center);
    effect.setOffset(offset);
    effect.setStrength(strength.floatValue());
    effect.setFeather(0.8F);
    return effect;
  }

  public void onDestroy() {
    super.onDestroy();
    // Drops the bitmaps and views this activity holds and releases the filter bar. When no crop
    // was available the panels were never built and filterBar is null; the try keeps that case
    // from crashing onDestroy.
    try {
      sourceBitmap = null;
      adjustedBitmap = null;
      adjustItems = null;
      filterBar.release();
      filterBar = null;
      adjustBar = null;
      adjustView = null;
      BitmapLoader.recycle(imageView);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Back is consumed; other keys go to the default handling. The open slider closes first, then
   * the colour chooser, and only then the activity.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode != KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);
    }
    if ((adjustBar != null) && (adjustBar.getVisibility() == View.VISIBLE)) {
      hideAdjustBar();
    }
    else if ((chooseColorView != null) && (chooseColorView.getVisibility() == View.VISIBLE)) {
      toggleToolBars();
    } else {
      finish();
    }
    return true;
  }
}
