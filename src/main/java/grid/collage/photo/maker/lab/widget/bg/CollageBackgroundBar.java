/*
 * Builds the collage background bar from one inflated layout and a horizontal BgListAdapter, then
 * wires each control either to the listener or to the collage canvas. A list tap looks up the item
 * in BgDataManager for the adapter's current type. The picker entry opens a colour dialog, and its
 * result goes through select like any other item. The chosen flag records whether anything was
 * applied since the last close. The close button turns that flag into onBarClosed or
 * onBarCancelled and then clears it. The blur and the callbacks do nothing until setCollageView,
 * setBlurUri and setBgBarListener have supplied their targets.
 */
package grid.collage.photo.maker.lab.widget.bg;

import android.content.Context;
import android.graphics.Bitmap;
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
import grid.collage.photo.maker.lab.view.CollageOperationView;
import grid.collage.photo.maker.lab.widget.newbgview.BgListAdapter;

/**
 * The background bar: plain colours (the first entry opens the colour picker), the pattern packs,
 * a blur of the blur photo, and a picture from the gallery.
 */
public class CollageBackgroundBar extends LinearLayout {

    public interface BgBarListener {
        void onPickImage();

        /** The bar was closed after a background was chosen. */
        void onBarClosed();

        /** The bar was closed with nothing chosen. */
        void onBarCancelled();

        void onBgSelected(BaseView item);
    }

    /**
     * Blur strength handed to BlurUtils.blur.
     */
    private static final int BLUR_RADIUS = 13;
    /**
     * Used both as the thumbnail load size and as the last argument to BlurUtils.blur; in
     * BlurUtilsTest that value brings a 400 px wide bitmap down to 200 px wide.
     */
    private static final int BLUR_SIZE = 200;
    private final BgListAdapter adapter;
    private CollageOperationView collageView;
    private Uri blurUri;
    private BgBarListener listener;
    /**
     * True once a colour, pattern, blur or gallery request has happened since the last close tap.
     */
    private boolean chosen;

    public CollageBackgroundBar(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.collage_bg_barview, this, true);
        RecyclerView list = findViewById(R.id.bg_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new BgListAdapter(context, ShopType.COLOR);
        list.setAdapter(adapter);
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is resolved against the tab currently shown, so the same position
                // maps to different items on different tabs.
                BaseView item = BgDataManager.getInstance(context).getItem(position, adapter.getType());
                // The picker entry is matched by name, so it is never handed to the listener as a
                // background itself.
                if (BgDataManager.PICKER.equals(item.getName())) {
                    pickColor();
                } else {
                    select(item);
                }
            }
        });
        tab(R.id.bg_tab_color, ShopType.COLOR);
        tab(R.id.bg_tab_dessert, ShopType.DESSERT);
        tab(R.id.bg_tab_scrub, ShopType.SCRUB);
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
                    // chosen is set when the gallery is requested, not when an image comes back.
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
                        listener.onBarClosed();
                    } else {
                        listener.onBarCancelled();
                    }
                }
                // Cleared even when there is no listener, so every opening of the bar starts
                // unchosen.
                chosen = false;
            }
        });
    }

    /**
     * A tab only swaps the adapter's type; nothing is selected until an item in the new list is
     * tapped.
     */
    private void tab(int id, final ShopType type) {
        findViewById(id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setType(type);
            }
        });
    }

    private void select(BaseView item) {
        // chosen is set even when no listener is attached.
        chosen = true;
        if (listener != null) {
            listener.onBgSelected(item);
        }
    }

    private void pickColor() {
        // Without a canvas the dialog starts at opaque white.
        int initial = collageView != null ? collageView.getBgColor() : 0xffffffff;
        ColorPickerDialog dialog = new ColorPickerDialog.Builder(getContext()).setInitialColor(initial)
                .setAlphaEnabled(false).setPreviewEnabled(true).setHexEnabled(true).build();
        dialog.setColorListener(new ColorPickerDialog.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                BackgroundRes res = new BackgroundRes();
                res.setContext(getContext());
                // The name keeps only the RGB bits, so 0xff3366cc is named "#3366cc".
                res.setName(String.format("#%06x", color & 0xffffff));
                res.setColor(color);
                select(res);
            }
        });
        dialog.show();
    }

    /** The blur photo, blurred, as the canvas background. */
    private void blur() {
        // Without a photo or a canvas the tap does nothing, and chosen keeps its value.
        if (blurUri == null || collageView == null) {
            return;
        }
        Bitmap photo = ThumbnailLoader.load(getContext(), blurUri, BLUR_SIZE);
        // A failed load leaves both the canvas and chosen untouched.
        if (photo != null) {
            chosen = true;
            // The blurred bitmap goes straight to the canvas, not through onBgSelected.
            collageView.setBlurBackground(BlurUtils.blur(photo, BLUR_RADIUS, BLUR_SIZE));
        }
    }

    public void setCollageView(CollageOperationView collageView) {
        this.collageView = collageView;
    }

    public void setBlurUri(Uri uri) {
        this.blurUri = uri;
    }

    public void setBgBarListener(BgBarListener listener) {
        this.listener = listener;
    }
}
