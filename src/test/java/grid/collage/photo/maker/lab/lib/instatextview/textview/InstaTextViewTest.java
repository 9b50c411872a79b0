/*
 * Drives the text editor end to end against a 600 x 600 collage. open() builds an InstaTextView
 * for a new text or for a tapped sticker, connects it to the collage's sticker canvas and hides
 * that canvas. type() fills the text field, picks a colour swatch and presses Done, and the finish
 * callback then removes the selected sticker if its text is empty. Taps on stickers are collected
 * through the collage's listener and passed back into open(), and results are judged by counting
 * near-matching pixels in sticker bitmaps and collage snapshots.
 */
package grid.collage.photo.maker.lab.lib.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.ads.StickerText;
import com.ads.TextSticker;

import grid.collage.photo.maker.lab.lib.instatextview.edit.TextFixedView;
import grid.collage.photo.maker.lab.view.CollageOperationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaTextViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds each text sticker the collage reports as tapped, in the order the taps arrive.
     */
    private final List<TextSticker> tapped = new ArrayList<>();
    private CollageOperationView collage;

    @Before
    public void setUp() {
        // Two typefaces give the font list a second entry, SERIF, to select; this is static state,
        // so it is set again before every test.
        InstaTextView.setTfList(Arrays.asList(Typeface.DEFAULT, Typeface.SERIF));
        TextFixedView.defaultTextSize = 60f;
        collage = new CollageOperationView(context);
        collage.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        collage.layout(0, 0, 600, 600);
        // Each reported tap is appended to tapped through this method reference.
        collage.setTextStickerInterface(tapped::add);
    }

    /** The editors' way in: a new text (null) or a tapped one, over the hidden sticker canvas. */
    private InstaTextView open(TextSticker sticker) {
        InstaTextView textView = new InstaTextView(context);
        textView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
            @Override
            public void onFinishEdit() {
                // As EditImageDrawActivity.onEditTextSticker's finish: a text left empty goes.
                StickerText selected = collage.getSelectedTextSticker();
                // Only a selected sticker whose content is empty is removed, so confirming a
                // non-empty edit keeps the sticker.
                if (selected != null && TextUtils.isEmpty(selected.getTextData().getContent())) {
                    collage.getSurfaceView().removeSelected();
                }
            }

            @Override
            public void onStartEdit() {
            }
        });
        // A null sticker starts a new text through addText; otherwise editText loads the tapped
        // sticker's text for editing.
        if (sticker == null) {
            textView.addText();
        } else {
            textView.editText(sticker);
        }
        textView.getShowTextView().setStickerCanvasView(collage.getSurfaceView());
        // The canvas is hidden while editing, and the tests expect it to be visible again once
        // Done has been pressed.
        collage.getSurfaceView().setVisibility(View.INVISIBLE);
        return textView;
    }

    /**
     * Depth-first search that returns the first view of the given class whose tag equals tag and
     * whose text equals text; a null tag or text matches anything, and text is only compared after
     * a cast to TextView.
     */
    private static View find(View view, Class<?> type, Object tag, String text) {
        if (type.isInstance(view) && (tag == null || tag.equals(view.getTag()))
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, tag, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void type(InstaTextView textView, String text, int color) {
        ((TextView) find(textView, TextFixedView.class, null, null)).setText(text);
        // Colour 0 skips choosing a colour; otherwise the swatch inside EditColorView whose tag
        // equals the colour value is clicked.
        if (color != 0) {
            find(find(textView, EditColorView.class, null, null), View.class, color, null).performClick();
        }
        find(textView, TextView.class, null, "Done").performClick();
    }

    /**
     * Counts pixels within 40 of the colour in each channel and with alpha above 200, so
     * anti-aliased edges still count; for example (230, 20, 20, 255) counts as red.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 40 && Color.alpha(p) > 200) {
                    n++;
                }
            }
        }
        return n;
    }

    /** A finger down on the middle of a sticker, moved by dy (0: a tap), and up. */
    private void touch(RectF at, float dy) {
        // DOWN at the sticker's centre, a MOVE by dy after 20 ms and UP at the moved point after
        // 50 ms; with dy 0 this is a tap.
        long t = SystemClock.uptimeMillis();
        View canvas = collage.getSurfaceView();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, at.centerX(), at.centerY() + dy, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY() + dy, 0));
    }

    @Test
    public void typedTextsBecomeStickersAndAnEmptiedOneIsRemoved() {
        InstaTextView first = open(null);
        // The font buttons are the children of the first HorizontalScrollView's first child, and
        // child 1 is the second typeface, SERIF.
        ViewGroup fonts = (ViewGroup) ((ViewGroup) find(first, HorizontalScrollView.class, null, null)).getChildAt(0);
        fonts.getChildAt(1).performClick();
        type(first, "Hello", Color.RED);
        // After Done the new sticker is the selected one, which is how each text's sticker is
        // captured.
        StickerText red = (StickerText) collage.getSurfaceView().getSelected();
        type(open(null), "World", Color.BLUE);
        StickerText blue = (StickerText) collage.getSurfaceView().getSelected();

        assertSame(Typeface.SERIF, red.getTextData().getTypeface());
        assertEquals(View.VISIBLE, collage.getSurfaceView().getVisibility());
        assertEquals(2, collage.getSurfaceView().getStickersCount());
        assertTrue(count(red.getBitmap(), Color.RED) > 50);
        assertEquals(0, count(red.getBitmap(), Color.BLUE));
        assertTrue(count(blue.getBitmap(), Color.BLUE) > 50);
        Bitmap result = collage.snapshot(600);
        assertTrue(count(result, Color.RED) > 50 && count(result, Color.BLUE) > 50);

        // The blue text, put over the red one, is dragged down; tapping the red text reopens it;
        // emptied and confirmed, it leaves the canvas.
        touch(blue.getBounds(), 200);
        // Moving the blue text down 200 pixels uncovers the red text's centre, so this tap reaches
        // the red sticker and is reported to tapped.
        touch(red.getBounds(), 0);
        // Exactly one tap was reported, and it carries the red sticker's text data; the drag of
        // the blue text added nothing.
        assertEquals(Arrays.asList(red.getTextData()), tapped);
        InstaTextView edit = open(tapped.get(0));
        assertEquals("Hello", ((TextView) find(edit, TextFixedView.class, null, null)).getText().toString());
        // Emptying the text and confirming with colour 0 triggers the finish callback, which
        // removes the selected red sticker.
        type(edit, "", 0);
        assertEquals(1, collage.getSurfaceView().getStickersCount());
        result = collage.snapshot(600);
        assertEquals(0, count(result, Color.RED));
        assertTrue(count(result, Color.BLUE) > 50);
    }

    @Test
    public void anEmptyNewTextAddsNothing() {
        // The empty new text is removed by the finish callback, so no sticker remains and the
        // canvas is shown again.
        type(open(null), "", Color.RED);
        assertEquals(0, collage.getSurfaceView().getStickersCount());
        assertEquals(View.VISIBLE, collage.getSurfaceView().getVisibility());
    }
}
