/*
 * Checks that the long-picture screen shows a tall image at full width and scrolls it by touch. A
 * PNG is written that is red in its top half and blue in its bottom half, and its path is passed
 * as "shareUri". The helper drag then sends slow touch gestures, and centre renders the visible
 * window to sample its middle colour. The test expects exact scroll offsets, clamping at the end
 * of the content, and the colour changing from red to blue.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import grid.collage.photo.maker.lab.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShareTPActivityTest {

    @Test
    public void showsSavedTallPictureAndScrolls() throws Exception {
        // 180 x 2000: red above, blue below; shown 360 px wide it is 4000 px tall
        Bitmap tall = Bitmap.createBitmap(180, 2000, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Paints rows 1000 to 2000 blue. Scaled by 2 to 360 px wide, blue starts at content row
        // 2000.
        new Canvas(tall).drawRect(0, 1000, 180, 2000, blue);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            tall.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareTPActivity.class).putExtra("shareUri", file.getPath());
        ShareTPActivity activity = Robolectric.buildActivity(ShareTPActivity.class, intent).setup().get();
        View view = activity.findViewById(R.id.SharePhoto);
        assertEquals(360, view.getWidth());
        // The view must be shorter than the content, otherwise there would be nothing to scroll.
        assertTrue(view.getHeight() < 4000);

        // At scroll 0 the centre lies at most 320 px down, which is well inside the red half.
        assertEquals(Color.RED, centre(view));
        drag(view, 500);
        // A slow drag moves the content by exactly its distance, with no extra travel from a
        // fling.
        assertEquals(500, view.getScrollY());
        drag(view, 5000);
        // A 5000 px drag overshoots, so scrolling clamps at content height minus view height. The
        // centre then sits at 4000 minus half the height, at least 3680, which is inside the blue
        // half.
        assertEquals(4000 - view.getHeight(), view.getScrollY());
        assertEquals(Color.BLUE, centre(view));
    }

    /** Drags a finger up the view by the given distance. */
    private static void drag(View view, int distance) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 px above the bottom edge so that the touch lands inside the view.
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // slowly, so the lift is no fling
        for (int i = 1; i <= 10; i++) {
            // Ten steps, each moving distance/10 and one second apart, reach the full distance on
            // the last step.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - distance * i / 10f, 0));
        }
        // The lift happens at the final point, so the release itself adds no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, y - distance, 0));
        // Drains the main looper so that any scroll work posted during the gesture finishes before
        // the caller reads getScrollY.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the colour at the middle of what is currently on screen. The view is drawn into a
     * bitmap of its own size, and the middle pixel is sampled.
     */
    private static int centre(View view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        // Shifts the canvas by the scroll offset, as a parent would when drawing its child. This
        // makes the visible window, not the top of the content, land in the bitmap.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }
}
