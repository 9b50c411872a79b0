/*
 * Builds a horizontal strip with a 0 to 100 SeekBar that fills the spare width and an OK text
 * button at its right end. The caller passes in the starting strength, then attaches its own
 * listeners through the two setters, which hand them straight to the inner views.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Filter strength slider (0..100) with a confirm button.
 */
public class AdjustFilterLayout extends LinearLayout {
    private final SeekBar seekBar;
    private final TextView confirm;

    public AdjustFilterLayout(Context context, int progress) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#222222"));
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        // Width 0 with weight 1 lets the seek bar take whatever width the wrap-content button
        // leaves over.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        confirm = new TextView(context);
        confirm.setText("OK");
        confirm.setTextColor(Color.WHITE);
        confirm.setPadding(24, 12, 24, 12);
        addView(confirm, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setConfirmListener(OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }
}
