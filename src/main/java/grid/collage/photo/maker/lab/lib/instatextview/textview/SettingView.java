/*
 * Builds a column of a shadow checkbox, a row of three alignment buttons and a size slider. Each
 * control writes straight to the bound sticker and then runs the bound callback. bind loads the
 * sticker's shadow and size into the controls, turning the size into a slider position with the
 * inverse of the slider's own formula. bind must run before any control is used, because each
 * listener uses both bound fields.
 */
package grid.collage.photo.maker.lab.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ads.TextSticker;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.lib.instatextview.edit.TextFixedView;

/**
 * The text settings: shadow on or off, alignment, and size (a third of the default size at the
 * slider's start, the default at its middle, five thirds of it at its end).
 */
public class SettingView extends LinearLayout {
    /**
     * The constructor reads these once, so they must be set before a panel is made.
     */
    public static String shadowText;
    public static String alignmentText;

    private static final int[] ALIGN_LABELS = {R.string.text_align_left, R.string.text_align_center, R.string.text_align_right};
    /**
     * Indexed together with ALIGN_LABELS: left uses ALIGN_NORMAL, centre uses ALIGN_CENTER and
     * right uses ALIGN_OPPOSITE.
     */
    private static final Layout.Alignment[] ALIGNMENTS = {Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_CENTER,
            Layout.Alignment.ALIGN_OPPOSITE};

    private final CheckBox shadow;
    private final SeekBar size;
    private TextSticker sticker;
    private Runnable onChange;

    public SettingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        shadow = new CheckBox(context);
        shadow.setText(shadowText);
        shadow.setTextColor(Color.WHITE);
        shadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sticker.setShadow(isChecked);
                onChange.run();
            }
        });
        addView(shadow);
        LinearLayout align = new LinearLayout(context);
        TextView label = new TextView(context);
        label.setText(alignmentText);
        label.setTextColor(Color.WHITE);
        align.addView(label);
        for (int i = 0; i < ALIGNMENTS.length; i++) {
            TextView button = new TextView(context);
            button.setText(ALIGN_LABELS[i]);
            button.setTextColor(Color.WHITE);
            button.setPadding(24, 16, 24, 16);
            final Layout.Alignment alignment = ALIGNMENTS[i];
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sticker.setAlignment(alignment);
                    onChange.run();
                }
            });
            align.addView(button);
        }
        addView(align);
        TextView sizeLabel = new TextView(context);
        sizeLabel.setText(R.string.text_size);
        sizeLabel.setTextColor(Color.WHITE);
        addView(sizeLabel);
        size = new SeekBar(context);
        size.setMax(100);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags change the sticker. The setProgress call in bind reports fromUser as
                // false, so loading a size does not round it and write it back.
                if (fromUser) {
                    // With a default of 30, progress 0 gives 30 × 25 / 75 = 10, progress 50 gives
                    // 30 and progress 100 gives 50.
                    sticker.setTextSize(TextFixedView.defaultTextSize * (progress + 25) / 75f);
                    onChange.run();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(size);
    }

    /** Edits the given text's settings, calling onChange after each. */
    public void bind(TextSticker sticker, Runnable onChange) {
        // Both fields are set before setChecked, because setChecked fires the checked listener
        // when the state changes, and that listener uses them.
        this.sticker = sticker;
        this.onChange = onChange;
        shadow.setChecked(sticker.isShadow());
        // With a default of 30, a size of 40 gives round(40 × 75 / 30) − 25 = 75. Sizes outside a
        // third to five thirds of the default give positions outside 0 to 100, which the SeekBar
        // clamps.
        size.setProgress(Math.round(sticker.getTextSize() * 75f / TextFixedView.defaultTextSize) - 25);
    }
}
