/*
 * Chooses two of four icon and label array pairs and hands them to BottomAdapter for the editor's
 * bottom RecyclerView. The main pair is the collage or single set, chosen by whether isMore equals
 * "No". The secondary pair is the one-picture or free-style set. The diy flag, true for free style
 * or one picture, tells the adapter to use the secondary pair. Later calls only forward state to
 * the adapter: the add item's full state, the shadow toggle, the border type, a refresh, and
 * release, which drops the listener.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ads.EditorListener;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.widget.adapters.BottomAdapter;

import java.util.Arrays;

/**
 * The editor's bottom bar. Its items depend on the mode: the collage, a single photo (isMore "No"),
 * free style (photos as stickers, first item adds a photo) and one picture. A tapped item goes to
 * the editor, which tells the items apart by their labels.
 */
public class BottomBarViewNew extends FrameLayout {
    /**
     * Each label array lines up index by index with the icon array after it, so both must keep the
     * same length and order. The collage pair ends with the shadow entry, which setShadowShow
     * trims off.
     */
    static final int[] COLLAGE_LABELS = {R.string.bottom_1temple, R.string.bottom_2border, R.string.bottom_12scale,
            R.string.bottom_4background, R.string.bottom_8filter, R.string.bottom_5sticker, R.string.bottom_6font,
            R.string.bottom_3frame, R.string.bottom_7clip, R.string.bottom_9brush, R.string.bottom_10shadow};
    static final int[] COLLAGE_ICONS = {R.drawable.img_template, R.drawable.img_adjust, R.drawable.btn_scale,
            R.drawable.collage_img_background, R.drawable.collage_img_filter, R.drawable.collage_img_sticker,
            R.drawable.collage_img_font, R.drawable.collage_img_frame, R.drawable.collage_img_clip,
            R.drawable.collage_img_brush, R.drawable.collage_img_shadow};
    /**
     * Single photo has the collage items in another order plus a crop item, twelve in all, with
     * shadow still last.
     */
    static final int[] SINGLE_LABELS = {R.string.bottom_12scale, R.string.bottom_4background, R.string.bottom_8filter,
            R.string.bottom_5sticker, R.string.bottom_6font, R.string.bottom_1temple, R.string.bottom_2border,
            R.string.bottom_3frame, R.string.bottom_7clip, R.string.bottom_9brush, R.string.singlebar_12crop,
            R.string.bottom_10shadow};
    static final int[] SINGLE_ICONS = {R.drawable.btn_scale, R.drawable.collage_img_background,
            R.drawable.collage_img_filter, R.drawable.collage_img_sticker, R.drawable.collage_img_font,
            R.drawable.img_template, R.drawable.img_adjust, R.drawable.collage_img_frame, R.drawable.collage_img_clip,
            R.drawable.collage_img_brush, R.drawable.collage_img_crop, R.drawable.collage_img_shadow};
    /**
     * Free style starts with the add item, whose icon and greyed state come from setFirstIcon and
     * setFull.
     */
    static final int[] DIY_LABELS = {R.string.bottom_11addimg, R.string.bottom_12scale, R.string.bottom_2border,
            R.string.bottom_4background, R.string.bottom_5sticker, R.string.bottom_6font, R.string.bottom_8filter,
            R.string.bottom_3frame, R.string.bottom_7clip, R.string.bottom_9brush};
    static final int[] DIY_ICONS = {R.drawable.collage_img_add, R.drawable.btn_scale, R.drawable.img_adjust,
            R.drawable.collage_img_background, R.drawable.collage_img_sticker, R.drawable.collage_img_font,
            R.drawable.collage_img_filter, R.drawable.collage_img_frame, R.drawable.collage_img_clip,
            R.drawable.collage_img_brush};
    /**
     * One picture puts mirror where free style has add and flip where it has frame, and its border
     * item uses its own icon.
     */
    static final int[] ONEPIC_LABELS = {R.string.singlebar_3mirror, R.string.bottom_12scale, R.string.bottom_2border,
            R.string.bottom_4background, R.string.bottom_5sticker, R.string.bottom_6font, R.string.bottom_8filter,
            R.string.singlebar_2flip, R.string.bottom_7clip, R.string.bottom_9brush};
    static final int[] ONEPIC_ICONS = {R.drawable.collage_img_mirror, R.drawable.btn_scale, R.drawable.img_yangshi,
            R.drawable.collage_img_background, R.drawable.collage_img_sticker, R.drawable.collage_img_font,
            R.drawable.collage_img_filter, R.drawable.collage_img_flip, R.drawable.collage_img_clip,
            R.drawable.collage_img_brush};

    private final BottomAdapter adapter;
    private final boolean diy;
    private final boolean collage;
    private final int[] diyIcons;
    private final int[] diyLabels;

    public BottomBarViewNew(Context context, EditorListener listener, boolean diy, boolean onePic, String isMore) {
        super(context);
        // onePic is folded into diy, so one picture takes the same adapter path as free style and
        // is skipped by setShadowShow.
        this.diy = diy || onePic;
        // Any isMore other than exactly "No", null included, counts as collage.
        this.collage = !"No".equals(isMore);
        LayoutInflater.from(context).inflate(R.layout.collage_bottom_barnew, this, true);
        diyIcons = onePic ? ONEPIC_ICONS : DIY_ICONS;
        diyLabels = onePic ? ONEPIC_LABELS : DIY_LABELS;
        // isMore is normalised here: anything that is not "No" reaches the adapter as "Yes".
        adapter = new BottomAdapter(context, collage ? COLLAGE_ICONS : SINGLE_ICONS, collage ? COLLAGE_LABELS : SINGLE_LABELS,
                R.drawable.collage_img_shadow_on, diyIcons, diyLabels, this.diy, collage ? "Yes" : "No");
        adapter.setFirstIcon(R.drawable.collage_img_add_full);
        adapter.setListener(listener);
        RecyclerView list = findViewById(R.id.bottom_bar_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    /** Free style: no more photos can be added (the add item greys out). */
    public void setFull(boolean full) {
        adapter.setFirstSelected(full);
    }

    /** Shows the shadow item as on or off. */
    public void setShadowImage(boolean on) {
        adapter.setExtraEnabled(on);
    }

    /** Shows or hides the shadow item, the last of the collage bar. */
    public void setShadowShow(boolean show) {
        // Only the collage bar gets trimmed; free style, one picture and single photo return
        // without touching the adapter.
        if (diy || !collage) {
            return;
        }
        // Example: the collage bar has eleven items, so hiding the shadow passes new copies of the
        // first ten icons and labels, which leaves the static arrays as they are.
        int count = show ? COLLAGE_LABELS.length : COLLAGE_LABELS.length - 1;
        adapter.updateData(Arrays.copyOf(COLLAGE_ICONS, count), Arrays.copyOf(COLLAGE_LABELS, count),
                R.drawable.collage_img_shadow_on, diyIcons, diyLabels);
    }

    /** One picture: the border item shows the current border type (0 to 3). */
    public void setBorderType(int type) {
        adapter.setFilterIndex(type);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void release() {
        // Dropping the listener stops taps from reaching the editor after the bar is finished
        // with.
        adapter.setListener(null);
    }
}
