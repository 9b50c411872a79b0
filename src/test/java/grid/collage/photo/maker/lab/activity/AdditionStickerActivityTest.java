/*
 * Drives the add-sticker screen end to end. A 300 x 300 white photo goes in through the static
 * EditImageDrawActivity.cropBitmap, and the screen is expected to open the StickerImageBrush
 * picker within 600 ms. The test plays the picker's part by filling the StickerResultCache statics
 * and cycling pause and resume. It then picks the eraser, drags a stroke and confirms. Finally it
 * reads the saved result back from TempImageStore under EditImageDrawActivity.adjustImageFileName.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ads.BaseView;
import com.ads.StickerResource;
import com.ads.StickerResultCache;
import com.ads.TempImageStore;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.newsticker.activity.StickerImageBrush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdditionStickerActivityTest {

    /**
     * Sends a DOWN at the start, ten MOVEs at evenly spaced points and an UP at the end, all with
     * one down time and timestamps 1 ms apart. For 150 to 570 each move steps 42 px.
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

    /**
     * Compares red, green and blue within 15 each and ignores alpha, so small differences from
     * scaling and edge blending do not fail the check.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    @Test
    public void aPickedStickerIsErasedWhereTheBrushPassesAndTheResultSaved() throws Exception {
        // These statics are set before setup so they are in place from the screen's first
        // lifecycle call.
        BaseApplication.unitSize = 2f;
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        EditImageDrawActivity.cropBitmap = photo;
        ActivityController<AdditionStickerActivity> controller = Robolectric.buildActivity(AdditionStickerActivity.class).setup();
        AdditionStickerActivity activity = controller.get();
        // The screen is expected to have started the picker once 600 ms of delayed work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(StickerImageBrush.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The picker hands back one red brush sticker.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "brush_red_1.png");
        // A 50 x 50 all-red PNG in the cache directory stands as the picked sticker. Its key
        // "brush_red_1" must match in both the list and the map.
        Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        StickerResource sticker = new StickerResource();
        sticker.setContext(activity);
        sticker.setImageFileName(file.getPath());
        sticker.setImageType(BaseView.SourceType.CACHE);
        StickerResultCache.selectedStickers = Collections.singletonList("brush_red_1");
        StickerResultCache.selectedStickerMap = Collections.singletonMap("brush_red_1", sticker);
        // Pausing and resuming replays a return from the picker; the bottom bar turning visible
        // shows the picked sticker was taken up.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomll).getVisibility());

        // The eraser tab: a stroke across the middle of the photo (fitted 720 px wide, 120 px down, the brush 40 px wide).
        activity.findViewById(R.id.btn_clear).performClick();
        ((android.widget.SeekBar) activity.findViewById(R.id.sizebar)).setProgress(100);
        // At a scale of 720 / 300 = 2.4, view y 480 maps to photo row (480 - 120) / 2.4 = 150.
        // View x 150..570 maps to photo columns 62.5..237.5.
        drag(activity.findViewById(R.id.myimg), 150, 480, 570, 480);
        // A fully opaque undo button shows the stroke was recorded.
        assertEquals(1f, activity.findViewById(R.id.btn_back).getAlpha(), 0);
        activity.findViewById(R.id.btn_addok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is read back from the static file name the screen saved it under. A width of
        // 300 means it is at photo resolution, not view resolution.
        Bitmap result = TempImageStore.load(EditImageDrawActivity.adjustImageFileName);
        assertEquals(300, result.getWidth());
        // (150, 150) lies on the stroke, so the sticker is erased there and the white photo shows.
        // The message prints the pixel in hex on failure.
        assertTrue(Integer.toHexString(result.getPixel(150, 150)), near(Color.WHITE, result.getPixel(150, 150)));
        // Row 110 is 40 photo px above the stroke, well outside the 40 px brush's half width of 20
        // / 2.4 ≈ 8.3 photo px, so the sticker stays red there.
        assertTrue(near(Color.RED, result.getPixel(150, 110)));
        // Column 30 is expected to stay white at this row, outside where the sticker is drawn.
        assertTrue(near(Color.WHITE, result.getPixel(30, 110)));
    }
}
