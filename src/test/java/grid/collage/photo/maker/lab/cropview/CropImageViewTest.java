/*
 * Tests the crop view on a 400 x 200 picture, red on the left and blue on the right, inside a 400
 * x 400 view, where the picture fills the width at scale 1 and sits at view y 100..300. Each test
 * chooses a crop mode, may move the frame with a drag, then reads getCroppedBitmap and the static
 * cropRect, which is in picture pixels. viewOverTwoHalves is shared with the ratio list test, and
 * cropRect, being static, holds whatever crop was made last.
 */
package grid.collage.photo.maker.lab.cropview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    /** A 400 x 200 picture, red on the left half and blue on the right, in a 400 x 400 view. */
    static CropImageView viewOverTwoHalves() {
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 200, 200, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(200, 0, 400, 200, paint);
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(picture);
        // The view is measured and laid out at exact sizes so that it has its final size before
        // any frame is placed or any cut is taken.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    /**
     * Sends DOWN at the start, one MOVE halfway, one MOVE at the end and UP there, ten
     * milliseconds apart.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void squareFrameDraggedRightCutsTheRightHalf() {
        CropImageView view = viewOverTwoHalves();
        view.setCropMode(CropImageView.CropMode.CUSTOM);
        view.setCustomRatio(1, 1);
        // The square frame starts centred over both halves; the drag stops at the picture's edge.
        drag(view, 200, 200, 380, 200);
        // The centred 200-pixel square starts at view x 100..300; a 180-pixel drag would carry it
        // to 280..480 but it stops at 400, so it covers picture x 200..400, all blue.
        Bitmap cut = view.getCroppedBitmap();
        assertEquals(200, cut.getWidth());
        assertEquals(200, cut.getHeight());
        assertEquals(Color.BLUE, cut.getPixel(0, 0));
        assertEquals(Color.BLUE, cut.getPixel(199, 199));
        // cropRect is static and picture-based, so it records the cut just made: the right half of
        // the picture.
        assertEquals(new Rect(200, 0, 400, 200), CropImageView.cropRect);
    }

    @Test
    public void cornerDragResizesKeepingTheRatio() {
        CropImageView view = viewOverTwoHalves();
        view.setCropMode(CropImageView.CropMode.CUSTOM);
        view.setCustomRatio(3, 4);
        // The 3:4 frame spans x 125..275 and y 100..300 in the view; its top-left corner stays.
        drag(view, 275, 300, 215, 300);
        // Moving the bottom-right corner from x 275 to 215 leaves a width of 215 - 125 = 90 and,
        // at 3:4, a height of 120; view y 100 is picture y 0, so the rect is 125, 0, 215, 120.
        Bitmap cut = view.getCroppedBitmap();
        assertEquals(new Rect(125, 0, 215, 120), CropImageView.cropRect);
        assertEquals(90, cut.getWidth());
    }

    @Test
    public void circleLeavesTheCornersTransparent() {
        CropImageView view = viewOverTwoHalves();
        view.setCropMode(CropImageView.CropMode.CIRCLE);
        // There is no drag, so the default circle frame is cut; a square result with transparent
        // corners and an opaque centre shows the mask was applied.
        Bitmap cut = view.getCroppedBitmap();
        assertEquals(cut.getWidth(), cut.getHeight());
        int last = cut.getWidth() - 1;
        for (int[] corner : new int[][]{{0, 0}, {last, 0}, {0, last}, {last, last}}) {
            assertEquals(0, Color.alpha(cut.getPixel(corner[0], corner[1])));
        }
        assertEquals(255, Color.alpha(cut.getPixel(last / 2, last / 2)));
    }

    @Test
    public void shapeMasksKeepOnlyTheShape() {
        CropImageView view = viewOverTwoHalves();
        // An image mask (a diamond) and a path mask (a star), as the shape bar sets them.
        for (String mask : new String[]{"crop/diamond.png", "crop/star.txt"}) {
            // The mask path is set first, then DIY mode at 3:4; the largest 3:4 frame in a
            // 200-pixel-high picture is 150 x 200.
            view.setPathName(mask);
            view.setCropModeSized(CropImageView.CropMode.DIY, 3, 4);
            Bitmap cut = view.getCroppedBitmap();
            assertEquals(150, cut.getWidth());
            assertEquals(200, cut.getHeight());
            // Points near two opposite corners lie outside either shape and must be transparent,
            // while (75, 110) near the middle lies inside and must be opaque.
            assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
            assertEquals(0, Color.alpha(cut.getPixel(147, 197)));
            assertEquals(255, Color.alpha(cut.getPixel(75, 110)));
            // The editor cuts a filtered copy of the picture the same way.
            Bitmap filtered = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
            filtered.eraseColor(Color.GREEN);
            // cropBitmap is static and receives only a bitmap and a context, yet the expected
            // result has the same 150 width and the same mask, so the crop must come from state
            // left by the view's last cut.
            Bitmap again = CropImageView.cropBitmap(filtered, RuntimeEnvironment.getApplication());
            assertEquals(150, again.getWidth());
            assertEquals(Color.GREEN, again.getPixel(75, 110));
            assertEquals(0, Color.alpha(again.getPixel(2, 2)));
        }
    }
}
