/*
 * Builds a vertical panel with two tabs above a scrollable row of ten square colour swatches. The
 * tabs set the background flag. Each swatch reads its colour back from its tag and passes it to
 * pick, which writes it to the bound sticker's text colour or background colour and then runs the
 * bound callback. bind must run before any swatch is tapped, because pick uses both bound fields.
 */
package grid.collage.photo.maker.lab.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.TextSticker;

/**
 * The colour panel: a tab for the text colour and one for the background colour, and a row of
 * colours that paints whichever is chosen. Tapping the background colour in use again clears it.
 */
public class EditColorView extends LinearLayout {
    /**
     * The constructor reads these labels once, so they must be set before a panel is made;
     * changing them later does not relabel existing tabs.
     */
    public static String textColorText;
    public static String backgroundColorText;

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, 0xffff9800, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, 0xff9c27b0, 0xffff4081};

    private final TextView textTab;
    private final TextView backgroundTab;
    /**
     * True when swatches paint the background; it starts false through the select(false) call at
     * the end of the constructor.
     */
    private boolean background;
    private TextSticker sticker;
    private Runnable onChange;

    public EditColorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        textTab = tab(context, textColorText, false);
        backgroundTab = tab(context, backgroundColorText, true);
        tabs.addView(textTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(backgroundTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tabs);
        LinearLayout swatches = new LinearLayout(context);
        // Swatches are 32 dp square: on a density-2 screen that is 64 px, with margins of 8 px on
        // each side.
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            // The click listener below reads the colour back from this tag.
            swatch.setTag(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick((Integer) v.getTag());
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatches.addView(swatch, params);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(swatches);
        addView(scroll);
        select(false);
    }

    private TextView tab(Context context, String label, final boolean isBackground) {
        TextView tab = new TextView(context);
        tab.setText(label);
        tab.setPadding(16, 16, 16, 16);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(isBackground);
            }
        });
        return tab;
    }

    private void select(boolean isBackground) {
        background = isBackground;
        // The chosen tab shows white and the other shows grey.
        textTab.setTextColor(isBackground ? Color.GRAY : Color.WHITE);
        backgroundTab.setTextColor(isBackground ? Color.WHITE : Color.GRAY);
    }

    /** Edits the given text's colours, calling onChange after each. */
    public void bind(TextSticker sticker, Runnable onChange) {
        this.sticker = sticker;
        this.onChange = onChange;
    }

    private void pick(int color) {
        if (background) {
            // Tapping the background colour already set turns it off: with a red background, red
            // again gives transparent, and any other colour replaces it.
            sticker.setBgColor(sticker.getBgColor() == color ? Color.TRANSPARENT : color);
        } else {
            sticker.setTextColor(color);
        }
        onChange.run();
    }
}
