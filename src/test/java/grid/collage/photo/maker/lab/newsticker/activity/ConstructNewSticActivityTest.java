/*
 * Runs the sticker cutout screen in a 360 x 640 dp xhdpi configuration, opening it on a 200 x 100
 * red PNG passed through the uri extra. The first test switches to shape mode and then straight to
 * draw mode, traces an outline, and checks that the outline survives a pause and resume and that
 * no progress dialog is left showing. It then traces an outline above the picture and checks that
 * the cut fails without closing the screen. The second test cuts with the circle shape and reads
 * back the PNG recorded in StickerResultCache, and both tests alternate real sleeps with idling
 * the main looper until results appear.
 */
package grid.collage.photo.maker.lab.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ads.StickerItem;
import com.ads.StickerResultCache;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.newsticker.cutout.widget.CutoutLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConstructNewSticActivityTest {


    private static Intent intent() throws Exception {
        // The file lives in the app's cache directory and is rewritten on each call, so every test
        // starts from the same picture.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(RuntimeEnvironment.getApplication(), ConstructNewSticActivity.class)
                .putExtra("uri", Uri.fromFile(photo).toString());
    }

    /**
     * Twenty rounds of a 30 ms real sleep followed by 100 ms of looper time; the sleep lets other
     * threads run, and idleFor then runs the main looper's queued and delayed messages.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Shapes then draw at once, an outline traced, a pause and a resume: no progress left up, the outline kept; one off the picture cuts nothing. */
    @Test
    public void aTracedOutlineOutlivesAPauseAndNoProgressStaysUp() throws Exception {
        ActivityController<ConstructNewSticActivity> controller = Robolectric.buildActivity(ConstructNewSticActivity.class, intent()).setup();
        ConstructNewSticActivity activity = controller.get();
        // The draw button is pressed right after the shape button, without idling in between.
        activity.findViewById(R.id.btn_shape).performClick();
        activity.findViewById(R.id.btn_draw).performClick();
        idle();
        // The most recent dialog, which is the progress dialog, must be closed once the work
        // settles.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        CutoutLayout cutout = activity.findViewById(R.id.layout_cutout);
        // The cutout layout's first child is the view that receives the traced outline.
        View view = cutout.getChildAt(0);
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Top-left, top-right, bottom-left and back to top-left around the view's centre: a closed
        // triangle 200 wide and 120 tall; no UP is sent.
        float[][] points = {{cx - 100, cy - 60}, {cx + 100, cy - 60}, {cx - 100, cy + 60}, {cx - 100, cy - 60}};
        for (int i = 0; i < points.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        assertTrue(cutout.canCutout());
        // Pausing and resuming the activity must keep the traced outline, which canCutout checks.
        controller.pause().resume();
        idle();
        assertTrue(cutout.canCutout());

        // An outline above the picture cuts nothing: OK works again and the screen stays.
        for (int i = 0; i < points.length; i++) {
            // Starts a new stroke with a fresh DOWN, with y alternating 4, 24, 4, 24 near the
            // view's top edge, which lies above the picture.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i][0], 4 + i % 2 * 20, 0));
        }
        activity.findViewById(R.id.btn_cutout).performClick();
        idle();
        // A failed cut leaves the OK button enabled and the activity not finishing.
        assertTrue(activity.findViewById(R.id.btn_cutout).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPhotoCutWithTheCircleShapeIsWrittenAsAPngTransparentOutsideAndHandedBack() throws Exception {
        ConstructNewSticActivity activity = Robolectric.buildActivity(ConstructNewSticActivity.class, intent()).setup().get();
        activity.findViewById(R.id.btn_shape).performClick();
        CutoutLayout cutout = activity.findViewById(R.id.layout_cutout);
        // Polls up to 100 times until the circle outline is ready, then idles 400 ms more before
        // cutting.
        for (int i = 0; i < 100 && !cutout.canCutout(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.btn_cutout).performClick();
        boolean[] done = {false};
        // Polls until the activity starts finishing, which is when the cut result has been handed
        // back.
        for (int i = 0; i < 100 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            done[0] = activity.isFinishing();
        }

        assertEquals(4098, shadowOf(activity).getResultCode());
        // Exactly one sticker is recorded, and its item is looked up in the map by the first key
        // in the list.
        assertEquals(1, StickerResultCache.selectedStickers.size());
        StickerItem sticker = StickerResultCache.selectedStickerMap.get(StickerResultCache.selectedStickers.get(0));
        File png = new File(sticker.getImageFileName());
        assertTrue(png.getName().endsWith(".png"));
        Bitmap cut = BitmapFactory.decodeFile(png.getPath());
        assertEquals(80, cut.getWidth());
        // Two pixels in from opposite corners of the 80-pixel image lie outside the circle and are
        // transparent, while the centre is red.
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        assertEquals(0, Color.alpha(cut.getPixel(77, 77)));
        assertEquals(Color.RED, cut.getPixel(40, 40));
    }
}
