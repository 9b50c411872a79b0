/*
 * A RecyclerView adapter for a bottom tool bar of icon-and-label items. It runs in one of two
 * modes fixed at construction: a DIY set (diyIcons, diyLabels) or a standard set (icons, labels,
 * textFlag). The item count comes from whichever icon array is active. Binding chooses each item's
 * icon from several sources, in a fixed priority, and colours its label white when selected or
 * grey otherwise. A click records the position as selected, reports it to the listener and rebinds
 * the whole bar. The other setters change one flag and refresh all items, item 0, item 2 or item
 * 3.
 */
package grid.collage.photo.maker.lab.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.ImageLoader;
import com.ads.OnBottomItemClickListener;
import com.ads.SettingsHelper;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;

public class BottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index into filterIcons, changed by setFilterIndex without any range check, so it must stay
     * between 0 and 3.
     */
    private int filterIndex = 0;
    /**
     * When true in DIY mode, item 0 shows firstItemIcon instead of its own icon; only
     * setFirstSelected changes it.
     */
    private boolean firstSelected = false;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is passed along but not used, since every item uses the same layout.
        return createBottomHolder(parent, viewType);
    }

    public BottomAdapter(Context context, int[] icons,
                                int[] labels, int extraIcon, int[] diyIcons,
                                int[] diyLabels, boolean inDiyMode, String textFlag) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
        this.extraIcon = extraIcon;
        this.diyIcons = diyIcons;
        this.diyLabels = diyLabels;
        this.inDiyMode = inDiyMode;
        this.textFlag = textFlag;
        // The dimension in pixels is truncated to an int (63.75 becomes 63) and used as both the
        // width and the height of every loaded icon.
        this.itemSize = (int) context.getResources().getDimension(R.dimen.size24);

    }

    /**
     * Replaces the arrays but leaves inDiyMode, textFlag, selectedPosition and the other flags as
     * they were.
     */
    public void updateData(int[] icons, int[] labels, int extraIcon, int[] diyIcons, int[] diyLabels) {
        this.icons = icons;
        this.labels = labels;
        this.extraIcon = extraIcon;
        this.diyIcons = diyIcons;
        this.diyLabels = diyLabels;
        this.itemSize = (int) context.getResources().getDimension(R.dimen.size24);

        // A full refresh is used because the new arrays may change the item count.
        notifyDataSetChanged();
    }

    /**
     * Enables the extra icon in the standard bar; binding honours it only when there are exactly
     * 12 icons.
     */
    private boolean extraEnabled = false;
    private boolean inDiyMode;
    private int extraIcon;
    private int[] icons;
    private int[] labels;
    private int[] diyIcons;
    private int[] diyLabels;
    private String textFlag;
    private OnBottomItemClickListener listener;
    private Context context;
    /**
     * Icon for item 0 in DIY mode while firstSelected is true; it stays 0 until setFirstIcon is
     * called.
     */
    private int firstItemIcon;

    public void setFirstIcon(int icon) {
        this.firstItemIcon = icon;
    }

    /**
     * Style icons for the border item in debug builds, chosen by filterIndex.
     */
    private int[] filterIcons = new int[]{R.drawable.img_yangshi, R.drawable.img_yangshi01, R.drawable.img_yangshi02, R.drawable.img_yangshi03};

    int itemSize = 0;

    public BottomHolder createBottomHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied by
        // inflation.
        return new BottomHolder(((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.collage_bottom_newitem, null));
    }

    private boolean brushTipShown = false;
    /**
     * -1 means no item is selected; only a click sets it.
     */
    private int selectedPosition = -1; // 记录当前选中的位置
    /**
     * These three arrays are indexed by adapter position: the white icons of the collage bar, of
     * the single-photo bar ("No") and of the free-style bar, one for each of their items.
     */
    private int[] selectedIcons = new int[]{R.drawable.img_template_bai, R.drawable.img_adjust_bai, R.drawable.btn_scale_bai, R.drawable.collage_img_background_bai, R.drawable.collage_img_filter_bai, R.drawable.collage_img_sticker_bai, R.drawable.collage_img_font_bai, R.drawable.collage_img_frame_bai, R.drawable.collage_img_clip_bai, R.drawable.collage_img_brush_bai, R.drawable.collage_img_shadow_bai};
    /**
     * Each array is read only at the selected position, so that position must stay below its
     * length: 11 entries here in selectedIcons, 12 in this one and 10 in selectedIconsAlt.
     */
    private int[] selectedIconsNoText = new int[]{R.drawable.btn_scale_bai, R.drawable.collage_img_background_bai, R.drawable.collage_img_filter_bai, R.drawable.collage_img_sticker_bai, R.drawable.collage_img_font_bai, R.drawable.img_template_bai, R.drawable.img_adjust_bai, R.drawable.collage_img_frame_bai, R.drawable.collage_img_clip_bai, R.drawable.collage_img_brush_bai, R.drawable.collage_img_crop_bai, R.drawable.collage_img_shadow_bai};
    private int[] selectedIconsAlt = new int[]{R.drawable.collage_img_add_bai, R.drawable.btn_scale_bai, R.drawable.img_adjust_bai, R.drawable.collage_img_background_bai, R.drawable.collage_img_sticker_bai, R.drawable.collage_img_font_bai, R.drawable.collage_img_filter_bai, R.drawable.collage_img_frame_bai, R.drawable.collage_img_clip_bai, R.drawable.collage_img_brush_bai};

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        BottomHolder viewHolder = (BottomHolder) holder; // 取回内部 Holder

        if (inDiyMode) {
            // DIY 模式
            if (diyLabels[i] == R.string.bottom_2border && BaseApplication.isDebugBuild()) {
                ImageLoader.with(context).load(filterIcons[filterIndex]).resize(itemSize, itemSize).into(viewHolder.icon);
            } else if (i == 0 && firstSelected) {
                ImageLoader.with(context).load(firstItemIcon).resize(itemSize, itemSize).into(viewHolder.icon);
            } else if (selectedPosition == i) {
                ImageLoader.with(context).load(selectedIconsAlt[i]).resize(itemSize, itemSize).into(viewHolder.icon);
            } else {
                ImageLoader.with(context).load(diyIcons[i]).resize(itemSize, itemSize).into(viewHolder.icon);
            }
            viewHolder.label.setText(diyLabels[i]);
            // The background item is dimmed to 0.2 after markBrushTipShown. Alpha is set back to 1
            // otherwise because holders are reused for other positions.
            if (diyLabels[i] == R.string.bottom_4background && brushTipShown) {
                viewHolder.icon.setAlpha(0.2f);
            } else {
                viewHolder.icon.setAlpha(1f);
            }

            if (selectedPosition == i) {
                viewHolder.label.setTextColor(Color.parseColor("#ffffff"));
            } else {
                viewHolder.label.setTextColor(Color.parseColor("#9c989c"));
            }

            // Handlers are attached only while a listener is set. Each one captures the position i
            // it was bound with; every click rebinds all items, so the captured positions are
            // renewed.
            if (listener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is stored before the listener runs, so any rebind the
                        // listener causes already sees the new selection.
                        selectedPosition = i; // 点击时更新位置
                        listener.onBottomItemClick(viewHolder.itemView, i);
                        if (diyLabels[i] == R.string.bottom_9brush) {
                            // Clicking the brush item stores false under ISSHOWDIY, which the
                            // red-dot check below reads.
                            SettingsHelper.putBoolean(BaseApplication.appContext, SettingsHelper.SettingKeys.ISSHOWDIY, false);
                            notifyDataSetChanged();
                        }
                        notifyDataSetChanged(); // 通知刷新
                    }
                });
            }

            // 红点逻辑
            if (!SettingsHelper.getBoolean(BaseApplication.appContext, SettingsHelper.SettingKeys.ISSHOWDIY, true)) {
                viewHolder.redDot.setVisibility(View.INVISIBLE);
            } else {
                if (diyLabels[i] == R.string.bottom_9brush) {
                    viewHolder.redDot.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.redDot.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            // The extra icon replaces only the last item, and only when it is enabled and there
            // are exactly 12 icons; it and its white label stay when that item is selected.
            boolean extraShown = i == icons.length - 1 && extraEnabled && icons.length == 12;
            // When the extra icon is shown, the selected-state branch below is skipped, so its
            // white label and icon remain.
            if (extraShown) {
                ImageLoader.with(context).load(extraIcon).resize(itemSize, itemSize).into(viewHolder.icon);
                viewHolder.label.setTextColor(Color.WHITE);
            } else {
                ImageLoader.with(context).load(icons[i]).resize(itemSize, itemSize).into(viewHolder.icon);
                viewHolder.label.setTextColor(0xFF808080);
            }

            // For a selected item, textFlag "No" picks selectedIconsNoText and any other value
            // picks selectedIcons. textFlag must be non-null here.
            if (selectedPosition == i && !extraShown) {
                viewHolder.label.setTextColor(Color.parseColor("#ffffff"));
                if (textFlag.equals("No")) {
                    ImageLoader.with(context).load(selectedIconsNoText[i]).resize(itemSize, itemSize).into(viewHolder.icon);
                }else{
                    ImageLoader.with(context).load(selectedIcons[i]).resize(itemSize, itemSize).into(viewHolder.icon);
                }
            } else if (!extraShown) {
                viewHolder.label.setTextColor(Color.parseColor("#9c989c"));
            }

            // labels must be at least as long as icons, because positions follow icons.length.
            viewHolder.label.setText(labels[i]);
            if (listener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = i; // 点击时更新位置
                        listener.onBottomItemClick(viewHolder.itemView, i);
                        if (labels[i] == R.string.bottom_9brush) {
                            SettingsHelper.putBoolean(BaseApplication.appContext, SettingsHelper.SettingKeys.ISSHOWDIY, false);
                            notifyDataSetChanged();
                        }
                        notifyDataSetChanged(); // 通知刷新
                    }
                });
            }
            if (!SettingsHelper.getBoolean(BaseApplication.appContext, SettingsHelper.SettingKeys.ISSHOWDIY, true)) {
                viewHolder.redDot.setVisibility(View.INVISIBLE);
            } else {
                if (labels[i] == R.string.bottom_9brush) {
                    viewHolder.redDot.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.redDot.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Items bound before this call get no click handler until they are bound again.
     */
    public void setListener(OnBottomItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes every item, because the extra icon's position depends on icons.length.
     */
    public void setExtraEnabled(boolean enable) {
        this.extraEnabled = enable;
        notifyDataSetChanged();
    }

    public boolean isExtraEnabled() {
        return this.extraEnabled;
    }

    /**
     * Only item 0 is refreshed, and only when the value actually changes.
     */
    public void setFirstSelected(boolean isSelected) {
        if (firstSelected != isSelected) {
            // 更新状态
            this.firstSelected = isSelected;
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        // The matching label array must cover every position counted here.
        if (inDiyMode) {
            return diyIcons.length;
        }
        return icons.length;
    }

    class BottomHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;
        private ImageView redDot;

        public BottomHolder(View parent) {
            super(parent);
            icon = parent.findViewById(R.id.bottomimg);
            label = parent.findViewById(R.id.bottomtv);
            redDot = parent.findViewById(R.id.showRed);
            label.setTypeface(BaseApplication.defaultTypeface);
            // A ripple background is set on Lollipop and later; if setting it fails, the error is
            // printed and the item keeps its default background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    parent.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Item 3 is refreshed on every call, even when the tip was already marked. A background item
     * at another position shows the dimming only on its next bind.
     */
    public void markBrushTipShown() {
        if (!brushTipShown) {
            brushTipShown = true;
        }
        notifyItemChanged(3);
    }

    /**
     * Only item 2 is refreshed, so the border item's new style appears at once only when it sits
     * at position 2.
     */
    public void setFilterIndex(int index) {
        filterIndex = index;
        notifyItemChanged(2);
    }
}
