/*
 * A text-entry field that starts transparent with a translucent white hint. applyStyle copies a
 * TextSticker's colours, typeface, pixel size, shadow and alignment so the typed text matches how
 * the sticker draws. The static fields hold values shared by all instances.
 */
package grid.collage.photo.maker.lab.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import com.ads.TextSticker;

import grid.collage.photo.maker.lab.R;

/**
 * The field the text is typed in, shown in the style it will have on the canvas.
 */
public class TextFixedView extends EditText {
    /** The size in pixels of a new text; the editors set it before opening the text tool. */
    public static float defaultTextSize = 60f;
    public static String copyText;

    public TextFixedView(Context context) {
        super(context);
        setHint(R.string.text_hint);
        // ARGB hint colour: white at alpha 0x88, roughly half opaque.
        setHintTextColor(0x88ffffff);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** Takes the sticker's colours, font, alignment, size and shadow. */
    public void applyStyle(TextSticker sticker) {
        setTextColor(sticker.getTextColor());
        setBackgroundColor(sticker.getBgColor());
        setTypeface(sticker.getTypeface());
        // COMPLEX_UNIT_PX keeps the sticker's pixel size as it is, without density or font
        // scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, sticker.getTextSize());
        if (sticker.isShadow()) {
            // The shadow scales with the size: at 60 px it has radius 6 and sits 3 px down and
            // right, in translucent black.
            setShadowLayer(sticker.getTextSize() / 10f, sticker.getTextSize() / 20f, sticker.getTextSize() / 20f, 0x99000000);
        } else {
            setShadowLayer(0, 0, 0, 0);
        }
        // ALIGN_NORMAL maps to left and ALIGN_OPPOSITE to right whatever the text direction; any
        // other alignment is centred.
        int horizontal = sticker.getAlignment() == Layout.Alignment.ALIGN_NORMAL ? Gravity.LEFT
                : sticker.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        setGravity(horizontal | Gravity.CENTER_VERTICAL);
    }
}
