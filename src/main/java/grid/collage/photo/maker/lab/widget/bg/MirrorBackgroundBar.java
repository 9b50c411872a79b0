/*
 * Runs the same wiring as the collage bar but for a MirrorView: the same layout, the same
 * BgListAdapter and the same BgDataManager lookup, with listener calls named onConfirm, onCancel
 * and onBackgroundSelected. A close tap reports onConfirm if chosen was set since the last close,
 * otherwise onCancel, and then clears the flag. The colour dialog always starts at white, the tabs
 * are bound in a loop, and the blur is applied with setBackgroundBitmap.
 */
package grid.collage.photo.maker.lab.widget.bg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ads.BackgroundRes;
import com.ads.BaseView;
import com.ads.BgDataManager;
import com.ads.BlurUtils;
import com.ads.ColorPickerDialog;
import com.ads.ShopType;
import com.ads.ThumbnailLoader;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.mirror.view.MirrorView;
import grid.collage.photo.maker.lab.widget.newbgview.BgListAdapter;

/**
 * The mirror screen's background bar: plain colours (the first entry opens the colour picker),
 * the pattern packs, a blur of the photo, and a picture from the gallery.
 */
public class MirrorBackgroundBar extends LinearLayout {

    public interface BgBarListener {
        void onPickImage();

        /** The bar was closed after a background was chosen. */
        void onConfirm();

        /** The bar was closed with nothing chosen. */
        void onCancel();

        void onBackgroundSelected(BaseView item);
    }

    private MirrorView mirrorView;
    private Uri blurUri;
    private BgBarListener listener;
    /**
     * True once a colour, pattern, blur or gallery request has happened since the last close tap.
     */
    private boolean chosen;

    public MirrorBackgroundBar(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.collage_bg_barview, this, true);
        RecyclerView list = findViewById(R.id.bg_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // A final local captured by the item and tab listeners; the bar keeps no field for it.
        final BgListAdapter adapter = new BgListAdapter(context, ShopType.COLOR);
        list.setAdapter(adapter);
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseView item = BgDataManager.getInstance(context).getItem(position, adapter.getType());
                if (BgDataManager.PICKER.equals(item.getName())) {
                    pickColor();
                } else {
                    select(item);
                }
            }
        });
        // Tab i is bound to the i-th declared ShopType constant, so reordering either this array
        // or the enum changes which pack a tab opens.
        int[] tabs = {R.id.bg_tab_color, R.id.bg_tab_dessert, R.id.bg_tab_scrub};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each listener keeps its own type rather than reading
            // the loop counter.
            final ShopType tabType = ShopType.values()[i];
            findViewById(tabs[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.setType(tabType);
                }
            });
        }
        findViewById(R.id.bg_blur).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                blur();
            }
        });
        findViewById(R.id.bg_gallery).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Set when the gallery is requested, not when an image comes back.
                    chosen = true;
                    listener.onPickImage();
                }
            }
        });
        findViewById(R.id.bg_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (chosen) {
                        listener.onConfirm();
                    } else {
                        listener.onCancel();
                    }
                }
                // Cleared on every close, with or without a listener.
                chosen = false;
            }
        });
    }

    private void select(BaseView item) {
        // chosen is set even when no listener is attached.
        chosen = true;
        if (listener != null) {
            listener.onBackgroundSelected(item);
        }
    }

    private void pickColor() {
        // Unlike the collage bar, the start colour is always white, not the view's current colour.
        ColorPickerDialog dialog = new ColorPickerDialog.Builder(getContext()).setInitialColor(Color.WHITE)
                .setAlphaEnabled(false).setPreviewEnabled(true).setHexEnabled(true).build();
        dialog.setColorListener(new ColorPickerDialog.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                BackgroundRes res = new BackgroundRes();
                res.setContext(getContext());
                // Alpha is dropped from the name, so 0xff3366cc is named "#3366cc".
                res.setName(String.format("#%06x", color & 0xffffff));
                res.setColor(color);
                select(res);
            }
        });
        dialog.show();
    }

    /** The photo, blurred, as the mirror's background. */
    private void blur() {
        // Without a photo or a mirror view the tap does nothing, and chosen keeps its value.
        if (blurUri == null || mirrorView == null) {
            return;
        }
        // Uses the same size, 200, and radius, 13, as the collage bar's constants.
        Bitmap photo = ThumbnailLoader.load(getContext(), blurUri, 200);
        if (photo != null) {
            chosen = true;
            // Applied straight to the mirror, not through onBackgroundSelected, and only when the
            // load returned a bitmap.
            mirrorView.setBackgroundBitmap(BlurUtils.blur(photo, 13, 200), true);
        }
    }

    public void setMirrorView(MirrorView mirrorView) {
        this.mirrorView = mirrorView;
    }

    public void setBlurUri(Uri uri) {
        this.blurUri = uri;
    }

    public void setBgBarListener(BgBarListener listener) {
        this.listener = listener;
    }
}
