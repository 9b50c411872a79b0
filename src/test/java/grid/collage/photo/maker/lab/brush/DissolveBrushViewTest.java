/*
 * Exercises the brush view with simulated finger drags on a 200 x 100 layout, then checks pixels
 * either of the view drawn over a white bitmap or of the cropped bitmap returned by getResult.
 * setUp runs before every test, so each test starts from an empty view with a 10-pixel brush and
 * the first brush resource. The tests cover a plain colour stroke, the eraser chosen by a null
 * resource, a pattern brush, undo and redo, and the empty case.
 */
package grid.collage.photo.maker.lab.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ads.BrushListProvider;
import com.ads.BrushResource;
import com.ads.BrushResourceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DissolveBrushViewTest {
    private DissolveBrushView view;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        view = new DissolveBrushView(context);
        // The 200 x 100 layout fixes the coordinate space that overWhite's bitmap and every
        // sampled pixel in the tests assume.
        view.layout(0, 0, 200, 100);
        view.setBrushSize(10);
        view.setSelectBrushRes(BrushResourceProvider.getInstance(context).getBrush(0));
    }

    /**
     * Sends one DOWN, ten MOVE events spaced evenly along the straight line, and one UP, all with
     * the same down time; drag(40, 50, 160, 50) moves in 12-pixel steps to x 52, 64, ..., 160.
     */
    private void drag(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The view drawn over a white picture of its size. */
    private Bitmap overWhite() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // Drawing over a white base leaves untouched areas white, so a stroke pixel and an empty
        // pixel give different colours.
        view.draw(new Canvas(picture));
        return picture;
    }

    @Test
    public void aRedStrokeShowsOnThePictureAndItsResultIsFramedByTheOffsets() {
        // The later red checks rely on brush 0 being red, so this guard fails first if that
        // resource changes.
        assertEquals(Color.RED, BrushResourceProvider.getInstance(RuntimeEnvironment.getApplication()).getBrush(0).getColor());
        drag(40, 50, 160, 50);
        Bitmap shown = overWhite();
        // Samples the stroke's centre line every 20 pixels, at x 40, 60, ..., 160.
        for (int x = 40; x <= 160; x += 20) {
            assertEquals(Color.RED, shown.getPixel(x, 50));
        }
        // Ten pixels above the centre line lies outside a 10-pixel brush, which reaches only about
        // y 45..55.
        assertEquals(Color.WHITE, shown.getPixel(100, 40));
        assertEquals(Color.WHITE, shown.getPixel(20, 50));

        // With a half-brush of 5 the stroke covers x 35..165 and y 45..55; a margin of 20 widens
        // that to x 15..185 and y 25..75, giving topX 15, topY 25 and a 170 x 50 result, and the
        // tolerances absorb rounding.
        Bitmap result = view.getResult(20);
        assertEquals(15, view.topX, 1);
        assertEquals(25, view.topY, 1);
        assertEquals(170, result.getWidth(), 2);
        assertEquals(50, result.getHeight(), 2);
        // topX and topY map view coordinates into the result, so view point (100, 50) becomes
        // result point (85, 25).
        assertEquals(Color.RED, result.getPixel(Math.round(100 - view.topX), Math.round(50 - view.topY)));
        // Result point (5, 5) is view point (20, 30), inside the margin, where nothing was drawn
        // and the pixel is fully transparent.
        assertEquals(0, result.getPixel(5, 5));
    }

    @Test
    public void undoTakesTheStrokeAwayAndRedoBringsItBack() {
        drag(40, 50, 160, 50);
        // After one stroke a single undo empties the undo history and moves the stroke to the redo
        // history.
        view.undo();
        assertEquals(Color.WHITE, overWhite().getPixel(100, 50));
        assertTrue(view.isUndoEmpty());
        assertFalse(view.isRedoEmpty());
        view.redo();
        assertEquals(Color.RED, overWhite().getPixel(100, 50));
        assertTrue(view.isRedoEmpty());
    }

    @Test
    public void theEraserClearsWhatItCrosses() {
        drag(40, 50, 160, 50);
        // A null resource selects the eraser; at size 20 the vertical drag at x 100 clears about x
        // 90..110 of the red line and leaves x 60 and x 140 red.
        view.setSelectBrushRes(null);
        view.setBrushSize(20);
        drag(100, 10, 100, 90);
        Bitmap shown = overWhite();
        assertEquals(Color.WHITE, shown.getPixel(100, 50));
        assertEquals(Color.RED, shown.getPixel(60, 50));
        assertEquals(Color.RED, shown.getPixel(140, 50));
    }

    @Test
    public void aPatternBrushLeavesItsPatternsColours() {
        // The first entry of the list provider is cast to BrushResource and used as the pattern
        // brush.
        BrushResource pattern = (BrushResource) BrushListProvider.getInstance(RuntimeEnvironment.getApplication()).getItem(0);
        view.setSelectBrushRes(pattern);
        view.setBrushSize(16);
        drag(20, 50, 180, 50);
        Set<Integer> colours = new HashSet<>();
        Bitmap shown = overWhite();
        // Gathers every distinct colour along the centre row over the stroke's whole length.
        for (int x = 20; x <= 180; x++) {
            colours.add(shown.getPixel(x, 50));
        }
        // The set's text is the failure message, so a failing run shows which colours were
        // actually drawn.
        assertTrue(colours.toString(), colours.contains(0xFF8020FF));
        assertTrue(colours.toString(), colours.contains(0xFFA0FF20));
        // No white pixel on the row means the pattern covers the stroke with no gaps.
        assertFalse(colours.contains(Color.WHITE));
    }

    @Test
    public void withNothingDrawnTheResultIsEmpty() {
        Bitmap result = view.getResult(20);
        // A newly created bitmap of the same size and config is fully transparent, so equality
        // means nothing was drawn.
        assertTrue(result.sameAs(Bitmap.createBitmap(result.getWidth(), result.getHeight(), result.getConfig())));
        assertTrue(view.isEraseDisabled());
    }
}
