/*
 * Tests the cut-out screen DiyConstructStickerActivity on a 200 by 100 red photo passed as a file
 * URI string in the "uri" extra. open waits until the photo reaches NewCutoutLayout. save presses
 * OK twice and waits for the background save, then checks the result code and folder, that only
 * one file was written despite the double press, and that a small copy no wider than 200 lies
 * beside it. One test cuts with a preset shape; the other draws a freehand triangle and first
 * checks that an empty or cleared path is refused with a toast.
 */
package grid.collage.photo.maker.lab.stickers.diy_sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.stickers.diy_sticker.view.NewCutoutLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiyConstructStickerActivityTest {

    private DiyConstructStickerActivity open() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiyConstructStickerActivity.class)
                .putExtra("uri", Uri.fromFile(photo).toString());
        DiyConstructStickerActivity activity = Robolectric.buildActivity(DiyConstructStickerActivity.class, intent).setup().get();
        NewCutoutLayout cutout = activity.findViewById(R.id.layout_cutout_new);
        // Waits for the photo: the screen's default shape can be cut once it is in.
        cutout.setDraw(false);
        // Drawing is switched back on only after isEmpty turns false. The loop gives up after 100
        // rounds of a 30 ms sleep plus a 100 ms idle.
        for (int i = 0; i < 100 && cutout.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        cutout.setDraw(true);
        // The final 400 ms idle lets work posted once drawing resumes run before the test touches
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Taps OK twice quickly and waits for the save thread; the one sticker saved, read back from the returned path. */
    private Bitmap save(DiyConstructStickerActivity activity) throws Exception {
        View ok = activity.findViewById(R.id.btn_cutout);
        // Raw down and up events are sent twice, so both presses go through the button's touch
        // handling. The one-file count below shows that the second press must not save again.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            ok.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ok.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Polls up to 100 times at 30 ms, idling each time, so the result posted by the save
        // thread is delivered.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(DiyConstructStickerActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        File full = new File(shadowOf(activity).getResultIntent().getStringExtra("data"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "WonderCollage/.diysticker"), full.getParentFile());
        // The half-second sleep gives any second save time to write before the folder is counted.
        Thread.sleep(500);
        assertEquals(1, full.getParentFile().list().length);
        // The small copy has the same name in .diysticker_small and is found by swapping that
        // folder name in the path.
        Bitmap small = BitmapFactory.decodeFile(full.getPath().replace(".diysticker", ".diysticker_small"));
        assertTrue(small.getWidth() <= 200);
        return BitmapFactory.decodeFile(full.getPath());
    }

    @Test
    public void aPhotoCutWithTheDiamondIsSavedFullAndSmallTransparentOutsideTheShape() throws Exception {
        DiyConstructStickerActivity activity = open();
        activity.findViewById(R.id.btn_shape).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of temptype_ll is the shape strip; position 2 is the diamond, as the
        // pixel checks below show.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.temptype_ll)).getChildAt(0);
        ((RecyclerView) strip).findViewHolderForAdapterPosition(2).itemView.performClick();

        Bitmap cut = save(activity);
        assertEquals(80, cut.getWidth());
        // Inside the circle's and the square's masks, outside the diamond's.
        assertEquals(0, Color.alpha(cut.getPixel(15, 15)));
        assertEquals(0, Color.alpha(cut.getPixel(65, 65)));
        // The centre of the 80-pixel-wide cut lies inside the diamond and keeps the photo's red.
        assertEquals(Color.RED, cut.getPixel(40, 40));
    }

    @Test
    public void aFreehandCutKeepsWhatThePathEnclosesAndAnEmptyOrClearedPathIsRefused() throws Exception {
        DiyConstructStickerActivity activity = open();
        View view = ((ViewGroup) activity.findViewById(R.id.layout_cutout_new)).getChildAt(0);
        // No path has been drawn yet, so OK only shows the diysticker_isnull toast and the
        // activity does not finish.
        activity.findViewById(R.id.btn_cutout).performClick();
        assertEquals(activity.getString(R.string.diysticker_isnull), ShadowToast.getTextOfLatestToast());

        // The points are placed around the view's centre, giving a triangle 200 px wide and 120 px
        // high.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        // A right triangle: top left, top right, bottom left.
        float[][] points = {{cx - 100, cy - 60}, {cx + 100, cy - 60}, {cx - 100, cy + 60}, {cx - 100, cy - 60}};
        drawPath(view, points);
        activity.findViewById(R.id.btn_cutclear).performClick();
        // Resetting the toast record keeps the next check from matching the earlier toast.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_cutout).performClick();
        assertEquals(activity.getString(R.string.diysticker_isnull), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        drawPath(view, points);
        Bitmap cut = save(activity);
        int w = cut.getWidth();
        int h = cut.getHeight();
        // The hypotenuse runs from top right to bottom left. The point a quarter of the way in
        // from the top left is inside the triangle and stays red; the point three quarters in is
        // outside it and is transparent.
        assertEquals(Color.RED, cut.getPixel(w / 4, h / 4));
        assertEquals(0, Color.alpha(cut.getPixel(w * 3 / 4, h * 3 / 4)));
    }

    /**
     * Sends DOWN at the first point, MOVE at each later point with timestamps t+i, then UP at the
     * first point again, so the path ends where it began.
     */
    private static void drawPath(View view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i][0], points[i][1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP, points[0][0], points[0][1], 0));
    }
}
