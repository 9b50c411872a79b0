/*
 * A modal loading dialog built lazily. The setters only record values, and show() builds the views
 * and the Dialog from whatever values are set at that moment. The Dialog is kept so that dismiss()
 * can close it, and calling dismiss() before show() does nothing.
 */
package com.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal, not cancelable progress dialog: a spinning indicator above a label, on a coloured
 * background. Set it up with the chained setters, then show() and dismiss().
 */
public class ProgressHud {

    private final Context context;
    /**
     * The defaults are a white indicator and a white 16 sp label on a transparent box, and they
     * apply unless a setter overrides them.
     */
    private ProgressStyle style = ProgressStyle.SPINNER;
    private int indicatorColor = Color.WHITE;
    /**
     * When the label is null, no label view is added at all.
     */
    private String label;
    private float labelSize = 16f;
    private int labelColor = Color.WHITE;
    private int backgroundColor = Color.TRANSPARENT;
    private Dialog dialog;

    public ProgressHud(Context context) {
        this.context = context;
    }

    public ProgressHud setStyle(ProgressStyle style) {
        this.style = style;
        return this;
    }

    public ProgressHud setIndicatorColor(int color) {
        this.indicatorColor = color;
        return this;
    }

    public ProgressHud setLabel(String label) {
        this.label = label;
        return this;
    }

    /** In sp. */
    public ProgressHud setLabelSize(float size) {
        this.labelSize = size;
        return this;
    }

    public ProgressHud setLabelColor(int color) {
        this.labelColor = color;
        return this;
    }

    public ProgressHud setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 24 dp is converted to pixels for this device. It is the box padding on every side, and
        // half of it goes above the label.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(backgroundColor);

        // The third argument is the style attribute from ProgressStyle. For SPINNER that is the
        // large progress-bar style.
        ProgressBar indicator = new ProgressBar(context, null, style.styleAttr);
        indicator.setIndeterminate(true);
        // mutate() keeps the tint from changing the drawable state that other progress bars share.
        indicator.getIndeterminateDrawable().mutate().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN);
        content.addView(indicator);

        if (label != null) {
            TextView text = new TextView(context);
            text.setText(label);
            // The size is in sp, so it scales with the user's font-size setting.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
            text.setTextColor(labelColor);
            text.setPadding(0, padding / 2, 0, 0);
            content.addView(text);
        }

        dialog = new Dialog(context);
        // A window feature must be requested before content is set, so this call has to precede
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // A transparent window background means only the content's own background colour shows,
        // not the dialog's default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside taps do not close the dialog; only dismiss() does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes a second dismiss() a no-op.
            dialog = null;
        }
    }
}
