/*
 * Checks StickerImageView from start to finish: a sticker added over a photo appears in the result
 * bitmap, moves with a drag, is partly erased by a brush stroke in brush mode, and returns on
 * undo. The view is 200x200 while the photo is 100x100, and the result bitmap has the photo's
 * size. View coordinates therefore map to result coordinates at half scale.
 */
package grid.collage.photo.maker.lab.view.StickerImage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerImageViewTest {

    /**
     * Sends ten moves 1 ms apart between the down and the up, so the gesture reads as one
     * continuous drag.
     */
    private static void drag(StickerImageView view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void theEraserBrushClearsTheStickerOffThePhotoAndUndoBringsItBack() {
        StickerImageView view = new StickerImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 200);
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        view.init(photo, 200, 200);
        Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.addSticker(red);

        Bitmap result = view.getResultBitmap();
        assertEquals(100, result.getWidth());
        assertEquals(Color.RED, result.getPixel(50, 50));
        assertEquals(Color.WHITE, result.getPixel(10, 50));

        // A 70 px drag in the view is 35 px in the result, so the sticker now covers (70, 50).
        drag(view, 100, 100, 170, 100);
        assertEquals(Color.RED, view.getResultBitmap().getPixel(70, 50));

        view.setBrushMode(true);
        view.getSelectedSticker().setBrushAlpha(0);
        view.getSelectedSticker().setBrushSize(50, 1);
        // The stroke runs along view y 100 (result y 50) from result x 45 to 100. It clears (70,
        // 50), while (70, 40), 10 px above, stays red.
        drag(view, 90, 100, 200, 100);
        result = view.getResultBitmap();
        assertEquals(Color.WHITE, result.getPixel(70, 50));
        assertEquals(Color.RED, result.getPixel(70, 40));

        view.getSelectedSticker().undo();
        assertEquals(Color.RED, view.getResultBitmap().getPixel(70, 50));
    }
}
