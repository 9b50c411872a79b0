/*
 * Keeps one decoded copy of the picture as the untouched source for every render. Filter taps, the
 * strength slider and the adjust sliders all end in render(). render() filters the source, passes
 * the result through adjust(), and reports the output with onApply. The adjust items are addressed
 * by fixed index everywhere in the class, and the slider area shows at most one slider at a time.
 * setup must run before any control can act, and release() drops the source so later renders do
 * nothing.
 */
package grid.collage.photo.maker.lab.view.AdjustFilterView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ads.AdjustFilterCallback;
import com.ads.AdjustItem;
import com.ads.BaseView;
import com.ads.BitmapCallback;
import com.ads.BitmapLoader;
import com.ads.EffectChain;
import com.ads.EffectProcessor;
import com.ads.FilterGroup;
import com.ads.FilterLoader;
import com.ads.FilterOption;
import com.ads.FilterType;
import com.ads.ImageDecoder;
import com.ads.ImageProcessor;
import com.ads.LutFilter;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.activity.AdjustUtilAdaptActivity;
import grid.collage.photo.maker.lab.adjustmodle.adjust.AdjustBarLayoutFor200;
import grid.collage.photo.maker.lab.adjustmodle.adjust.Adjustview;
import grid.collage.photo.maker.lab.adjustmodle.adjust.MyadjustAdapter;
import grid.collage.photo.maker.lab.view.SeekBarView;
import grid.collage.photo.maker.lab.widget.AdjustFilterLayout;
import grid.collage.photo.maker.lab.widget.FilterBarView;

import java.util.ArrayList;

/**
 * The editor's filter and adjust panel for one picture: a filter row (a second tap on the selected
 * filter opens its strength slider), the adjust list (the sliders of AdjustUtilAdaptActivity) and a
 * close button. Each change renders the original picture again (filter at its strength, then the
 * adjustments) and hands the result to the callback's onApply.
 */
public class AdjustFilterView extends LinearLayout {
    /**
     * Each row holds the selected icon, the label string, the slider range (200 or 100) and the
     * normal icon. Row order fixes each item's index: 0 brightness, 1 contrast, 2 warmth, 3
     * saturation, 4 the colour entry that opens the picker, 5 highlights, 6 sharpen, 7 vignette, 8
     * to 10 red, green and blue. adjust() and the listeners rely on these indexes, so rows must
     * not be reordered.
     */
    private static final int[][] ITEMS = {
            {R.drawable.btn_brightness_pressed, R.string.adjust_brightness, 200, R.drawable.btn_brightness},
            {R.drawable.btn_collage_pic_pd, R.string.adjust_contrast, 200, R.drawable.btn_collage_pic_cont},
            {R.drawable.btn_warmth_pressed, R.string.adjust_warmth, 200, R.drawable.btn_warmth},
            {R.drawable.btn_saturation_pressed, R.string.adjust_saturation, 200, R.drawable.btn_shuidi_tion},
            {R.drawable.btn_ad_color_selected, R.string.adjust_color, 100, R.drawable.btn_ad_color},
            {R.drawable.btn_collage_pic_pressed, R.string.adjust_highlights, 200, R.drawable.btn_collage_pichlights},
            {R.drawable.btn_sharpen_pd, R.string.adjust_sharpen, 100, R.drawable.btn_sharpen},
            {R.drawable.btn_collage_pic_newpressed, R.string.adjust_vignette, 100, R.drawable.btn_new_kuang},
            {R.drawable.collage_ad_red, R.string.adjust_color, 100, R.drawable.collage_ad_redchange},
            {R.drawable.collage_adjust_green, R.string.adjust_color, 100, R.drawable.collage_ad_greenchange},
            {R.drawable.collage_adjust_blue, R.string.adjust_color, 100, R.drawable.collage_adjust_bluechange}};

    private final Handler handler;
    /**
     * Holds the strength slider or an adjust bar, never both. Every show method first empties it.
     */
    private final LinearLayout sliderParent;
    private final FilterBarView filterBar;
    private final Adjustview adjustView;
    private AdjustFilterCallback callback;
    private Bitmap source;
    private FilterType filterType = FilterType.NOFILTER;
    /**
     * The filter bar position last chosen. Comparing a new tap with it tells a repeat tap from a
     * new choice.
     */
    private int filterPosition;
    /**
     * The filter strength, set from the strength slider's progress. It returns to 100 whenever
     * another filter is chosen.
     */
    private int filterValue = 100;
    /**
     * Either the caller's list or a fresh one from newItems(). Sliders change its items in place,
     * and the same list object is what onApply hands back.
     */
    private ArrayList<AdjustItem> items;

    public AdjustFilterView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.filter_panel));
        sliderParent = new LinearLayout(context);
        addView(sliderParent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        filterBar = new FilterBarView(context, BitmapLoader.load(getResources(), "filter/original.png"));
        // 90 dp converted to pixels. On a density of 2 each row is 180 px high.
        addView(filterBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (90 * getResources().getDisplayMetrics().density)));
        adjustView = new Adjustview(context);
        addView(adjustView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (90 * getResources().getDisplayMetrics().density)));
        TextView close = new TextView(context);
        close.setText(R.string.filter_ok);
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 16, 24, 16);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The close button only reports onCancel. It neither renders nor resets
                    // anything here.
                    callback.onCancel();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(AdjustFilterCallback callback) {
        this.callback = callback;
    }

    /**
     * Loads the picture (longest side at most size px), marks its filter and shows its adjustments
     * (a new list when it has none yet).
     */
    public void setup(Uri uri, FilterType type, int size, ArrayList<AdjustItem> adjustItems) {
        // A null type counts as no filter. From then on filterType is never null.
        filterType = type == null ? FilterType.NOFILTER : type;
        // Starts at the current filter's ordinal. A first tap on the filter already in use then
        // opens its strength slider instead of resetting the strength to 100.
        filterPosition = filterType.ordinal();
        items = adjustItems != null ? adjustItems : newItems();
        filterBar.setFilterType(filterType);
        filterBar.setListener(new FilterBarView.FilterListener() {
            @Override
            public void onFilterSelected(BaseView item, String name, int lutId, int position) {
                int previous = filterPosition;
                filterPosition = position;
                // Position 0 never opens a slider. For example, with filter 3 in use, another tap
                // on 3 opens the slider, while a tap on 5 switches to filter 5 at strength 100 and
                // renders it.
                if (position != 0 && position == previous) {
                    if (!name.contains("S")) {
                        showStrengthSlider();
                    }
                } else {
                    filterType = ((LutFilter) item).getFilterType();
                    filterValue = 100;
                    if (callback != null) {
                        callback.onPreview(filterType);
                    }
                    render();
                }
            }

            @Override
            public void onFilterCancel() {
            }
        });
        adjustView.bindAdapter(new MyadjustAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, AdjustItem item) {
                // The colour entry opens the red, green and blue picker rather than a slider.
                // Those three colours are edited through items 8 to 10 below.
                if (pos == 4) {
                    adjustView.showColorPicker();
                } else if (pos >= 0) {
                    showItemSlider(item);
                }
            }
        }, items);
        adjustView.setColorPickListener(new Adjustview.ColorPickListener() {
            @Override
            public void onRedClick() {
                showItemSlider(items.get(8));
            }

            @Override
            public void onGreenClick() {
                showItemSlider(items.get(9));
            }

            @Override
            public void onBlueClick() {
                showItemSlider(items.get(10));
            }
        });
        // render() returns early while source is null. Changes made before this callback has
        // delivered the picture are therefore not drawn until the next change.
        ImageDecoder.decode(getContext(), uri, size, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                source = bitmap;
            }
        });
    }

    private ArrayList<AdjustItem> newItems() {
        ArrayList<AdjustItem> list = new ArrayList<>();
        for (int[] it : ITEMS) {
            // Every item starts inactive with value -1. In showItemSlider, -1 means the item has
            // never been set, so the bar starts at the item's default value.
            list.add(new AdjustItem(false, it[0], getContext().getString(it[1]), it[2], 0, -1, it[3]));
        }
        return list;
    }

    private void showStrengthSlider() {
        sliderParent.removeAllViews();
        final AdjustFilterLayout slider = new AdjustFilterLayout(getContext(), filterValue);
        // Progress is only stored while the thumb moves. Rendering waits until release, so a drag
        // costs one render rather than one per step.
        slider.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                filterValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                render();
            }
        });
        slider.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only hides the slider. The strength stays as last dragged and has
                // already been rendered.
                sliderParent.removeAllViews();
            }
        });
        sliderParent.addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void showItemSlider(final AdjustItem item) {
        sliderParent.removeAllViews();
        final AdjustBarLayoutFor200 bar = new AdjustBarLayoutFor200(getContext());
        bar.setRightDot(item.getRange() == 200);
        // An untouched item (value -1) shows its default instead.
        int value = item.getValue() == -1 ? item.getDefaultValue() : item.getValue();
        bar.setProgress(value);
        bar.updateProgressText(value);
        bar.setTitle(item.getLabel());
        bar.setSeekListener(new SeekBarView.OnSeekListener() {
            @Override
            public void onStopTracking(int progress) {
                render();
            }

            @Override
            public void onProgressChanged(int progress) {
                bar.updateProgressText(progress);
                item.setValue(progress);
                // An item counts as active only while it differs from its default. Dragging back
                // to the default turns it off, and adjust() then skips it.
                item.setActive(progress != item.getDefaultValue());
                if (items.indexOf(item) >= 8) {
                    // For red, green or blue (indexes 8 to 10), the colour entry at index 4 is
                    // kept active while any of the three is active. Its icon in the list then
                    // reflects them.
                    items.get(4).setActive(items.get(8).isActive() || items.get(9).isActive() || items.get(10).isActive());
                }
            }
        });
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm and cancel share this listener. Both record the current value as the
                // saved one, refresh the adjust list and take the bar away.
                item.setSavedValue(item.getValue());
                adjustView.refreshAdapter();
                sliderParent.removeAllViews();
            }
        };
        bar.setConfirmListener(close);
        bar.setCancelListener(close);
        sliderParent.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The original picture through the filter at its strength, then the adjustments in the order
     * of AdjustUtilAdaptActivity; the result goes to onApply.
     */
    private void render() {
        // Without a picture or a callback nothing is rendered, and no progress callbacks are sent.
        if (source == null || callback == null) {
            return;
        }
        callback.onProgressStart();
        FilterGroup group = new FilterGroup();
        for (FilterOption option : FilterLoader.loadGroup(getContext(), filterType).getOptions()) {
            // Every option of the filter group gets the same strength, mapped through lerp onto
            // the range 0 to 1.
            option.setValue(AdjustUtilAdaptActivity.lerp(filterValue, 0f, 1f));
            group.addOption(option);
        }
        ImageProcessor.applyFilter(source, group, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap filtered) {
                Bitmap result = adjust(filtered);
                callback.onProgressEnd();
                // The output is reported together with the filter, its strength and the live item
                // list, so the caller can store them and pass them back to setup later.
                callback.onApply(result, filterType, filterValue, items);
            }
        });
    }

    /**
     * Builds the colour adjustments into a single matrix and applies it in one drawing pass.
     * Sharpen and vignette follow afterwards as effects. With nothing active, the matrix stays the
     * identity and the drawing is a plain copy.
     */
    private Bitmap adjust(Bitmap src) {
        ColorMatrix cm = new ColorMatrix();
        if (items.get(3).isActive()) {
            // postConcat makes the matrices apply in the order they are added: saturation,
            // brightness, contrast, warmth, highlights, then colour balance. Since matrix products
            // depend on order, reordering these blocks changes the picture.
            cm.postConcat(AdjustUtilAdaptActivity.saturationMatrix(items.get(3).getValue()));
        }
        if (items.get(0).isActive()) {
            cm.postConcat(AdjustUtilAdaptActivity.brightnessMatrix(items.get(0).getValue()));
        }
        if (items.get(1).isActive()) {
            cm.postConcat(AdjustUtilAdaptActivity.contrastMatrix(items.get(1).getValue()));
        }
        // Warmth is also skipped when its value equals its default, even if it is marked active.
        if (items.get(2).isActive() && items.get(2).getValue() != items.get(2).getDefaultValue()) {
            cm.postConcat(AdjustUtilAdaptActivity.warmthMatrix(items.get(2).getValue(), getContext()));
        }
        if (items.get(5).isActive()) {
            cm.postConcat(AdjustUtilAdaptActivity.highlightsMatrix(items.get(5).getValue()));
        }
        if (items.get(8).isActive() || items.get(9).isActive() || items.get(10).isActive()) {
            // One matrix covers all three colour channels, built from the whole item list, and is
            // added when any of them is active.
            cm.postConcat(AdjustUtilAdaptActivity.colorBalanceMatrix(items));
        }
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // The source is drawn once into a new bitmap of the same size, with every colour change
        // applied by the paint's filter.
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        EffectChain chain = new EffectChain();
        if (items.get(6).isActive()) {
            chain.addEffect(AdjustUtilAdaptActivity.sharpenEffect(items.get(6).getValue()));
        }
        if (items.get(7).isActive()) {
            chain.addEffect(AdjustUtilAdaptActivity.vignetteEffect(items.get(7).getValue()));
        }
        EffectProcessor processor = new EffectProcessor(getContext());
        processor.setSource(result);
        processor.applyChain(chain);
        // Sharpen and then vignette run on the colour-adjusted copy. With neither active, the
        // chain is empty.
        return processor.render();
    }

    public void release() {
        filterBar.release();
        adjustView.release();
        // With source null, any later render() returns at once.
        source = null;
    }
}
