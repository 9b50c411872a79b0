/*
 * A dialog whose layout is built in code: a preview TextView above a horizontally scrolling row of
 * 40 dp swatches, one per string in BgDataManager.COLORS. Builder collects the options, and build
 * passes the Builder to the private constructor, which keeps it for later reads. A swatch click
 * goes through choose, which updates the preview, tells the listener and dismisses the dialog.
 * Cancelling the dialog calls only onCancel.
 */
package com.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks a colour from a row of swatches; the chosen colour shows in a preview (with its hex code
 * when enabled) and goes to the listener.
 */
public class ColorPickerDialog extends Dialog {

    /** Told the colour chosen; onColorChanged and onCancel are optional. */
    public abstract static class ColorListener {
        public abstract void onColorSelected(int color);

        public void onColorChanged(int color, boolean fromUser, boolean finished) {
        }

        public void onCancel() {
        }
    }

    /**
     * Defaults: white initial colour, alpha kept, preview and hex code shown.
     */
    public static class Builder {
        private final Context context;
        private int initialColor = Color.WHITE;
        private boolean alphaEnabled = true;
        private boolean previewEnabled = true;
        private boolean hexEnabled = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setInitialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder setAlphaEnabled(boolean enabled) {
            alphaEnabled = enabled;
            return this;
        }

        public Builder setPreviewEnabled(boolean enabled) {
            previewEnabled = enabled;
            return this;
        }

        public Builder setHexEnabled(boolean enabled) {
            hexEnabled = enabled;
            return this;
        }

        public ColorPickerDialog build() {
            return new ColorPickerDialog(this);
        }
    }

    private final Builder builder;
    private final TextView preview;
    private ColorListener listener;

    private ColorPickerDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new TextView(context);
        // This padding is in pixels, not dp.
        preview.setPadding(24, 24, 24, 24);
        preview.setVisibility(builder.previewEnabled ? View.VISIBLE : View.GONE);
        root.addView(preview);
        LinearLayout row = new LinearLayout(context);
        for (String name : BgDataManager.COLORS) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
            // stops the dialog from being built.
            final int color = Color.parseColor(name);
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(color);
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 40), DensityUtils.dp2px(context, 40)));
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        root.addView(scroll);
        setContentView(root);
        // Shows the initial colour in the preview before any choice; the listener is not called
        // here.
        showColor(builder.initialColor);
        // Runs only when the dialog is cancelled, for example by the back key, not on the dismiss
        // in choose, so a single pick never triggers onCancel.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * A pick made while no listener is set still updates the preview and dismisses the dialog.
     */
    public void setColorListener(ColorListener listener) {
        this.listener = listener;
    }

    private void showColor(int color) {
        preview.setBackgroundColor(color);
        // %08X prints all eight hex digits of the ARGB int, so opaque red shows as #FFFF0000. With
        // hex off the text is empty.
        preview.setText(builder.hexEnabled ? String.format("#%08X", color) : "");
    }

    void choose(int color) {
        // With alpha disabled the top byte is forced to FF, so 0x80FF0000 becomes 0xFFFF0000.
        if (!builder.alphaEnabled) {
            color |= 0xff000000;
        }
        showColor(color);
        if (listener != null) {
            // The listener hears onColorChanged, marked as from the user and finished, before
            // onColorSelected; both receive the adjusted colour.
            listener.onColorChanged(color, true, true);
            listener.onColorSelected(color);
        }
        dismiss();
    }
}
