/*
 * Tests the brush template screen. It takes its picture from the static
 * EditImageDrawActivity.tempBitmap and shows it in imgshow, with a DissolveBrushView the same size
 * over it. The stroke bitmap is returned in the static resultBitmap, and its place and the view
 * size go back in result extras. open builds the screen on a 300 x 200 white picture; drag
 * synthesizes one stroke.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.brush.DissolveBrushView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrushTemplateUtilsActivityTest {

    /**
     * The 600 ms idle runs the screen's delayed start-up posts. The plain idle after it runs
     * anything those posts queue in turn.
     */
    private BrushTemplateUtilsActivity open() {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        EditImageDrawActivity.tempBitmap = picture;
        BrushTemplateUtilsActivity activity = Robolectric.buildActivity(BrushTemplateUtilsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sends a DOWN, ten evenly spaced MOVEs 1 ms apart, and an UP at the end point.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void aStrokeOnThePictureIsHandedBackWithItsPlace() {
        BrushTemplateUtilsActivity activity = open();
        DissolveBrushView brush = activity.findViewById(R.id.dissolve_brush);
        // The 300 x 200 picture fitted to 720 px (360 dp at xhdpi) scales by 2.4, so the brush
        // view is 720 x 480.
        assertEquals(720, brush.getWidth());
        assertEquals(480, brush.getHeight());
        assertEquals(brush.getWidth(), activity.findViewById(R.id.imgshow).getWidth());

        // A horizontal stroke along y 240, the vertical middle of the 480 px view, from x 200 to
        // 500.
        drag(brush, 200, 240, 500, 240);
        assertEquals(1f, activity.findViewById(R.id.btn_back).getAlpha(), 0);
        activity.findViewById(R.id.btn_sure).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        float topX = result.getFloatExtra("topx", -1);
        float topY = result.getFloatExtra("topy", -1);
        // The stroke's returned top-left is expected near (170, 210) in view pixels, within 2.
        assertEquals(200 - 10 - 20, topX, 2);
        assertEquals(240 - 10 - 20, topY, 2);
        // allx and ally carry the full view size, 720 x 480, so the receiver can place the stroke
        // relative to it.
        assertEquals(720, result.getFloatExtra("allx", -1), 0);
        assertEquals(480, result.getFloatExtra("ally", -1), 0);
        Bitmap strokes = BrushTemplateUtilsActivity.resultBitmap;
        // The stroke's middle at view (350, 240) moves into the result bitmap by subtracting topX
        // and topY, for example (350 - 170, 240 - 210) = (180, 30). That pixel must be pure red.
        assertEquals(Color.RED, strokes.getPixel(Math.round(350 - topX), Math.round(240 - topY)));
        assertTrue(activity.isFinishing());
        // Confirming is expected to clear the static input picture.
        assertNull(EditImageDrawActivity.tempBitmap);
    }

    @Test
    public void aTexturePickedFromTheRowPaintsWithItsColours() {
        BrushTemplateUtilsActivity activity = open();
        activity.findViewById(R.id.brush2).performClick();
        RecyclerView row = activity.findViewById(R.id.myrec2);
        // The row's children exist only after this idle lays it out; child 1 is the second texture
        // in view.
        shadowOf(Looper.getMainLooper()).idle();
        row.getChildAt(1).performClick();
        DissolveBrushView brush = activity.findViewById(R.id.dissolve_brush);
        drag(brush, 100, 240, 600, 240);
        Bitmap shown = Bitmap.createBitmap(brush.getWidth(), brush.getHeight(), Bitmap.Config.ARGB_8888);
        brush.draw(new Canvas(shown));
        Set<Integer> colours = new HashSet<>();
        // Samples row 240 from x 120 to 579, inside the 100..600 stroke so its ends are left out.
        // Exactly the two texture colours must appear, with no blending and no background.
        for (int x = 120; x < 580; x++) {
            colours.add(shown.getPixel(x, 240));
        }
        assertEquals(new HashSet<>(Arrays.asList(0xFF20C040, 0xFFE020C0)), colours);
    }

    @Test
    public void aPictureRecycledBeforeTheScreenOpensLeavesTheBrushItsSize() {
        // A recycled input must still leave the brush view with a positive size, and imgshow must
        // get no drawable.
        Bitmap gone = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        gone.recycle();
        EditImageDrawActivity.tempBitmap = gone;
        BrushTemplateUtilsActivity activity = Robolectric.buildActivity(BrushTemplateUtilsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(Looper.getMainLooper()).idle();
        View brush = activity.findViewById(R.id.dissolve_brush);
        assertTrue(brush.getWidth() > 0 && brush.getHeight() > 0);
        assertNull(((android.widget.ImageView) activity.findViewById(R.id.imgshow)).getDrawable());
    }

    @Test
    public void withNothingDrawnTheScreenClosesWithNoResult() {
        BrushTemplateUtilsActivity activity = open();
        activity.findViewById(R.id.eraser).performClick();
        // Confirming with nothing drawn, after switching to the eraser, must give RESULT_CANCELED
        // and leave resultBitmap null.
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(BrushTemplateUtilsActivity.resultBitmap);
        assertTrue(activity.isFinishing());
    }
}
