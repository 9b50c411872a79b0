/*
 * Tests the adjust screen at two levels. The static matrix builders are checked by pushing one
 * colour through each and reading which way the channels move. The screen tests pass a crop in the
 * static EditImageDrawActivity.cropBitmap, then drive the filter bar and the adjust list with
 * clicks and the slider with synthetic touches. They confirm with adjustok and read the saved
 * image back from TempImageStore under EditImageDrawActivity.adjustImageFileName. Slider renders
 * finish off the main thread, so those tests poll with real sleeps and looper idles until the
 * preview or a toast changes.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.view.ViewGroup;

import com.ads.TempImageStore;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.view.SeekBarView;
import grid.collage.photo.maker.lab.widget.FilterBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdjustUtilAdaptActivityTest {
    /**
     * GREY sits mid-range so both signs of an adjustment have room to move. PINK starts with red
     * 100 above green, so saturation shows in red minus green.
     */
    private static final int GREY = Color.rgb(100, 100, 100);
    private static final int PINK = Color.rgb(200, 100, 100);

    /**
     * Draws a 1 x 1 bitmap of the colour through the matrix as a paint filter and returns the
     * pixel. The matrix is tested as the platform applies it, including clamping to 0..255; native
     * graphics mode makes the pixel real.
     */
    private static int through(ColorMatrix matrix, int color) {
        Bitmap src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        src.eraseColor(color);
        Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out.getPixel(0, 0);
    }

    @Test
    public void adjustmentsMoveAPixelTheWayTheirSignSays() {
        Context context = RuntimeEnvironment.getApplication();
        // Brightness ±50 is expected to move the 100 channel by exactly ±20, to 120 and 80.
        assertEquals(120, Color.red(through(AdjustUtilAdaptActivity.brightnessMatrix(50), GREY)));
        assertEquals(80, Color.red(through(AdjustUtilAdaptActivity.brightnessMatrix(-50), GREY)));
        // Contrast ±100 is expected to move the 100 channel to 130 and 70.
        assertEquals(130, Color.green(through(AdjustUtilAdaptActivity.contrastMatrix(100), GREY)));
        assertEquals(70, Color.green(through(AdjustUtilAdaptActivity.contrastMatrix(-100), GREY)));
        int more = through(AdjustUtilAdaptActivity.saturationMatrix(100), PINK);
        int less = through(AdjustUtilAdaptActivity.saturationMatrix(-100), PINK);
        // Starting from a gap of 100, more saturation must widen red minus green and less must
        // narrow it.
        assertTrue(Color.red(more) - Color.green(more) > 100);
        assertTrue(Color.red(less) - Color.green(less) < 100);
        int warm = through(AdjustUtilAdaptActivity.warmthMatrix(100, context), GREY);
        int cool = through(AdjustUtilAdaptActivity.warmthMatrix(-100, context), GREY);
        assertTrue(Color.red(warm) > Color.blue(warm));
        assertTrue(Color.blue(cool) > Color.red(cool));
        // Zero warmth must give back exactly GREY, so the neutral setting does no rounding.
        assertEquals(GREY, through(AdjustUtilAdaptActivity.warmthMatrix(0, context), GREY));
    }

    @Test
    public void aFilterPickedInTheFilterTabIsSavedAndReturnedOnOk() {
        Bitmap crop = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.rgb(34, 170, 255));
        EditImageDrawActivity.cropBitmap = crop;
        // setup runs create, start and resume, so the views exist when the lookups below run.
        ActivityController<AdjustUtilAdaptActivity> controller = Robolectric.buildActivity(AdjustUtilAdaptActivity.class).setup();
        AdjustUtilAdaptActivity activity = controller.get();
        ViewGroup recParent = activity.findViewById(R.id.recparent);
        // The filter list is reached by position: the first child of the FilterBarView that is the
        // first child of recparent. A change in that nesting breaks the cast.
        RecyclerView list = (RecyclerView) ((FilterBarView) recParent.getChildAt(0)).getChildAt(0);
        // The RecyclerView only creates view holders once layout has run on the main looper;
        // before that the lookup returns null.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(4).itemView.performClick(); // Sepia
        // a volume key is left to the system: the screen stays
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.adjustok).performClick();
        // 600 ms of looper time lets the save and finish run.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int saved = TempImageStore.load(EditImageDrawActivity.adjustImageFileName).getPixel(10, 10);
        // sepia of (34,170,255): (192, 171, 133)
        assertEquals(192, Color.red(saved), 3);
        assertEquals(133, Color.blue(saved), 3);
    }
    @Test
    public void brightnessSetInTheAdjustTabIsSavedAndReturnedOnOk() throws Exception {
        Bitmap crop = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        crop.eraseColor(GREY);
        EditImageDrawActivity.cropBitmap = crop;
        AdjustUtilAdaptActivity activity = Robolectric.buildActivity(AdjustUtilAdaptActivity.class).setup().get();
        // The adjust tab is opened first and the looper idled so myrec lays out before item 0 is
        // looked up. The 50 ms idle lets the slider appear.
        activity.findViewById(R.id.adjust).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = activity.findViewById(R.id.myrec);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        SeekBarView slider = activity.findViewById(R.id.myseekbar);
        // a tap three quarters along the two-sided slider: +50
        float x = slider.getPaddingLeft() + 0.75f * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10, 0));
        ImageView image = activity.findViewById(R.id.img);
        // This polls up to 100 × 20 ms, about two seconds. The sleep gives the render thread real
        // time, and the idle delivers its posted result. The loop stops once the preview holds a
        // bitmap other than the crop.
        for (int i = 0; i < 100 && ((BitmapDrawable) image.getDrawable()).getBitmap() == crop; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.adjustok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int saved = TempImageStore.load(EditImageDrawActivity.adjustImageFileName).getPixel(10, 10);
        // Red 120 is what brightnessMatrix(50) gives a grey of 100, so the saved picture carries
        // the slider's +50.
        assertEquals(120, Color.red(saved), 3);
    }
    @Test
    public void aSliderRenderWithItsPictureGoneClosesTheProgress() throws Exception {
        Bitmap crop = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        EditImageDrawActivity.cropBitmap = crop;
        AdjustUtilAdaptActivity activity = Robolectric.buildActivity(AdjustUtilAdaptActivity.class).setup().get();
        activity.findViewById(R.id.adjust).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.myrec)).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        // The crop is recycled only after the slider is open, so the render set off by the tap
        // finds its source picture gone.
        crop.recycle();
        SeekBarView slider = activity.findViewById(R.id.myseekbar);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() - 20, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, slider.getWidth() - 20, 10, 0));
        // This polls up to about two seconds for the error toast, with the same sleep-and-idle
        // pattern as the preview poll.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted after the toast, so the dialog's final state is what
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.errortoast), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondTapOnTheSelectedFilterOpensItsStrengthSlider() {
        Bitmap crop = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.rgb(34, 170, 255));
        EditImageDrawActivity.cropBitmap = crop;
        AdjustUtilAdaptActivity activity = Robolectric.buildActivity(AdjustUtilAdaptActivity.class).setup().get();
        ViewGroup recParent = activity.findViewById(R.id.recparent);
        RecyclerView list = (RecyclerView) ((FilterBarView) recParent.getChildAt(0)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A first tap only selects the Warm filter; no slider exists yet, so findViewById returns
        // null.
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // Warm
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.findViewById(R.id.myseekbar));
        // Tapping the selected item again is expected to open the slider at 100, full strength.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        SeekBarView slider = activity.findViewById(R.id.myseekbar);
        assertEquals(100, slider.getValue());

        // half way: half the warm filter
        float x = slider.getPaddingLeft() + 0.5f * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10, 0));
        // The preview is read straight after the UP, with no idle or poll, so the test expects
        // this strength change to update the preview at once.
        int shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img)).getDrawable()).getBitmap().getPixel(10, 10);
        assertEquals(48, Color.red(shown), 3);
        assertEquals(230, Color.blue(shown), 3);
    }
}
