/*
 * Builds a full-screen dimmed overlay holding, top to bottom, a Done button, the text field, a
 * scrollable row of font samples, the colour panel and the settings panel. addText and editText
 * both call open. open makes that sticker the one being edited, binds both panels to it with a
 * callback that restyles the field, rebuilds the font row from tfList and shows the keyboard. Done
 * writes the typed text into the sticker, hands it to ShowTextView to place on the canvas and
 * reports the end through FinishEditTextCall. setStickerCanvasView must be called before Done is
 * first tapped.
 */
package grid.collage.photo.maker.lab.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.StickerLayer;
import com.ads.StickerText;
import com.ads.TextSticker;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.lib.instatextview.edit.TextFixedView;
import grid.collage.photo.maker.lab.newsticker.collagelib.StickerCanvasView;

import java.util.ArrayList;
import java.util.List;

/**
 * The text tool, laid over the whole editor: the text is typed in its own style and given a colour,
 * a font from the app's list, an alignment, a size and a shadow. Done puts it on the sticker
 * canvas (a new text in the middle of it, an edited one where it was) and shows the canvas again.
 */
public class InstaTextView extends FrameLayout {

    /**
     * onStartEdit is called at the end of open, and onFinishEdit after Done has put the sticker on
     * the canvas.
     */
    public interface FinishEditTextCall {
        void onFinishEdit();

        void onStartEdit();
    }

    /** Hands the finished text to the sticker canvas the editor works over. */
    public class ShowTextView {
        private StickerCanvasView stickerCanvasView;

        public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
            this.stickerCanvasView = stickerCanvasView;
        }

        /**
         * The text opened from the canvas is the chosen sticker's: it is drawn again where it was.
         * Any other is a new sticker in the middle of the canvas, unless it has no words.
         */
        void show(TextSticker sticker) {
            // The canvas is made visible in every case, even when nothing is added.
            stickerCanvasView.setVisibility(View.VISIBLE);
            StickerLayer selected = stickerCanvasView.getSelected();
            // The edit case is chosen by identity, not equality: only the very TextSticker object
            // that the chosen StickerText renders counts.
            if (selected instanceof StickerText && ((StickerText) selected).getTextData() == sticker) {
                RectF before = selected.getBounds();
                ((StickerText) selected).render();
                RectF after = selected.getBounds();
                // Rendering again can change the bitmap's size, so the sticker is shifted to keep
                // its centre: a centre at (200, 300) before and (220, 310) after moves it by (-20,
                // -10).
                selected.getTransform().postTranslate(before.centerX() - after.centerX(), before.centerY() - after.centerY());
                stickerCanvasView.invalidate();
            } else if (!sticker.getContent().isEmpty()) {
                int width = stickerCanvasView.getWidth();
                StickerText text = new StickerText(width, sticker);
                text.render();
                Bitmap bitmap = text.getBitmap();
                // Wide texts shrink to fit 90% of the canvas, and narrow ones stay at full size.
                // On a 1000 px canvas, a 1500 px bitmap gets scale 0.6, becomes 900 px wide and is
                // shifted 50 px from the left; the vertical centring works the same way.
                float scale = Math.min(1f, width * 0.9f / bitmap.getWidth());
                text.getTransform().setScale(scale, scale);
                text.getTransform().postTranslate((width - bitmap.getWidth() * scale) / 2f,
                        (stickerCanvasView.getHeight() - bitmap.getHeight() * scale) / 2f);
                stickerCanvasView.addSticker(text);
                stickerCanvasView.select(text);
            }
        }
    }

    /**
     * Shared by every instance and read each time open runs, so a list set while a text is open
     * shows only on the next open.
     */
    private static List<Typeface> tfList = new ArrayList<>();

    private final ShowTextView showTextView = new ShowTextView();
    private final TextFixedView textField;
    private final EditColorView colorView;
    private final SettingView settingView;
    private final LinearLayout fonts;
    private FinishEditTextCall finishEditTextCall;
    private TextSticker sticker;

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public InstaTextView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Semi-opaque black dims the editor beneath; because the overlay is clickable it consumes
        // taps, so they do not reach views underneath.
        setBackgroundColor(0xe0000000);
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView done = new TextView(context);
        done.setText(R.string.text_done);
        done.setTextColor(Color.WHITE);
        done.setTextSize(18);
        done.setPadding(32, 24, 32, 24);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEdit();
            }
        });
        LinearLayout.LayoutParams doneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        doneParams.gravity = Gravity.RIGHT;
        column.addView(done, doneParams);
        textField = new TextFixedView(context);
        // Zero height with weight 1 gives the text field all the height the rows around it leave
        // over.
        column.addView(textField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        fonts = new LinearLayout(context);
        HorizontalScrollView fontScroll = new HorizontalScrollView(context);
        fontScroll.addView(fonts);
        column.addView(fontScroll);
        colorView = new EditColorView(context);
        column.addView(colorView);
        settingView = new SettingView(context);
        column.addView(settingView);
        addView(column);
    }

    public void setFinishEditTextCall(FinishEditTextCall finishEditTextCall) {
        this.finishEditTextCall = finishEditTextCall;
    }

    public ShowTextView getShowTextView() {
        return showTextView;
    }

    /** Starts a new text, in the default size. */
    public void addText() {
        TextSticker sticker = new TextSticker("");
        // A new text starts empty; show adds it to the canvas only if something was typed.
        sticker.setTextSize(TextFixedView.defaultTextSize);
        open(sticker);
    }

    /** Opens a text sticker of the canvas for editing. */
    public void editText(TextSticker textSticker) {
        open(textSticker);
    }

    public boolean hasContent() {
        // Reads the field, not the sticker, so typing that has not been saved yet counts.
        return textField.getText().length() > 0;
    }

    public void release() {
        hideKeyboard();
        finishEditTextCall = null;
        // Drops the references to the listener and the canvas, so this view keeps neither of them
        // alive.
        showTextView.stickerCanvasView = null;
    }

    private void open(TextSticker textSticker) {
        this.sticker = textSticker;
        // Refers to the sticker field rather than the parameter, so it restyles whatever sticker
        // open last set.
        Runnable restyle = new Runnable() {
            @Override
            public void run() {
                textField.applyStyle(sticker);
            }
        };
        // The font row is rebuilt on every open, so the buttons always match tfList's current
        // contents.
        fonts.removeAllViews();
        for (final Typeface typeface : tfList) {
            TextView font = new TextView(getContext());
            font.setText(R.string.text_font_sample);
            font.setTypeface(typeface);
            font.setTextColor(Color.WHITE);
            font.setTextSize(20);
            font.setPadding(24, 16, 24, 16);
            font.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fonts are applied directly rather than through restyle, with the same effect
                    // on the field.
                    sticker.setTypeface(typeface);
                    textField.applyStyle(sticker);
                }
            });
            fonts.addView(font);
        }
        colorView.bind(textSticker, restyle);
        settingView.bind(textSticker, restyle);
        textField.setText(textSticker.getContent());
        // Puts the cursor after the existing text.
        textField.setSelection(textField.length());
        textField.applyStyle(textSticker);
        // Focus comes before showSoftInput, which acts on a focused view.
        textField.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT);
        if (finishEditTextCall != null) {
            finishEditTextCall.onStartEdit();
        }
    }

    private void finishEdit() {
        hideKeyboard();
        // The sticker's content is updated only here; typing alone changes only the field.
        sticker.setContent(textField.getText().toString());
        showTextView.show(sticker);
        if (finishEditTextCall != null) {
            finishEditTextCall.onFinishEdit();
        }
    }

    private void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(textField.getWindowToken(), 0);
    }
}
