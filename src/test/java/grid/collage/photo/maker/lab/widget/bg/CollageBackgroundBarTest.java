/*
 * Robolectric tests, drawn with native graphics, that drive CollageBackgroundBar the way the
 * editor does. Each test builds a CollageOperationView canvas at a fixed screen size, wires a bar
 * whose selection callback hands the chosen item straight to the canvas, and lays the bar out. It
 * then taps one entry and reads the canvas's colour, result bitmap or background bitmap. The
 * screen size is a static setting shared by all tests, so it is set before each canvas is made and
 * reset after each test.
 */
package grid.collage.photo.maker.lab.widget.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ads.BaseView;
import com.ads.DensityUtils;
import com.ads.ScreenMetrics;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.view.CollageOperationView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageBackgroundBarTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // setSize is a static call, so without this reset a size set by one test would carry over
        // into the next test run in the same process.
        ScreenMetrics.setSize(0, 0);
    }

    /** The bar as the editor wires it: a chosen background goes onto the canvas. */
    private CollageBackgroundBar bar(final CollageOperationView canvas) {
        CollageBackgroundBar bar = new CollageBackgroundBar(context);
        bar.setCollageView(canvas);
        // Only onBgSelected forwards to the canvas; the other callbacks do nothing, so behaviour
        // that depends on them is not exercised here.
        bar.setBgBarListener(new CollageBackgroundBar.BgBarListener() {
            public void onPickImage() {
            }

            public void onBarClosed() {
            }

            public void onBarCancelled() {
            }

            public void onBgSelected(BaseView item) {
                canvas.setBackGroundRes(item);
            }
        });
        layout(bar);
        return bar;
    }

    /**
     * Lays the bar out at a fixed 1080 by 400 pixels so the list binds its visible rows; without a
     * layout pass findViewHolderForAdapterPosition gives null and tapItem would throw a
     * NullPointerException.
     */
    private static void layout(View bar) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 400);
    }

    /**
     * Clicks the row bound at that adapter position, which must be among the rows bound by the
     * last layout call.
     */
    private static void tapItem(CollageBackgroundBar bar, int position) {
        RecyclerView list = (RecyclerView) bar.findViewById(R.id.bg_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private CollageOperationView canvas() {
        // The size goes in before the canvas is constructed, and the tests' pixel coordinates,
        // such as 150,150, lie inside a 300 by 300 area.
        ScreenMetrics.setSize(300, 300);
        return new CollageOperationView(context);
    }

    @Test
    public void aChosenColourBecomesTheBackground() {
        CollageOperationView canvas = canvas();
        CollageBackgroundBar bar = bar(canvas);
        // Both the stored colour and a pixel of the rendered result are checked, so the colour
        // must reach the drawing and not only a field.
        tapItem(bar, 3);
        assertEquals(Color.parseColor("#f44336"), canvas.getBgColor());
        assertEquals(Color.parseColor("#f44336"), canvas.getResultBitmap().getPixel(150, 150));

        // The first entry opens the colour picker; its colour goes the same way.
        layout(bar);
        tapItem(bar, 0);
        // The swatch grid is found by walking the latest dialog's content view: its first child,
        // then that child's second child; the seventh cell of the grid's first row is clicked, so
        // this path breaks if the dialog's nesting changes.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(6).performClick();
        // Only the stored colour is checked for the picker path, not a rendered pixel.
        assertEquals(Color.parseColor("#2196f3"), canvas.getBgColor());
    }

    @Test
    public void aPatternOfAPackBecomesTheBackgroundPicture() {
        CollageOperationView canvas = canvas();
        CollageBackgroundBar bar = bar(canvas);
        // Switching to the dessert pack tab rebinds the same list, so the bar is laid out again
        // before position 0 is read.
        bar.findViewById(R.id.bg_tab_dessert).performClick();
        layout(bar);
        // the rows the colour swatches used show the pack's items with their numbers again
        View row = ((RecyclerView) bar.findViewById(R.id.bg_list)).findViewHolderForAdapterPosition(0).itemView;
        // These rows were bound for colour swatches before, so the checks fail if the name label
        // stays hidden or the item box keeps a swatch's width instead of 70 dp.
        assertEquals(View.VISIBLE, row.findViewById(R.id.bg_itme_name).getVisibility());
        assertEquals(DensityUtils.dp2px(context, 70), row.findViewById(R.id.rl).getWidth());
        tapItem(bar, 0);
        // Pixel 2,2 lies near the corner, so the pattern must cover the canvas edge and not only
        // its middle.
        assertEquals(Color.parseColor("#f8bbd0"), canvas.getResultBitmap().getPixel(2, 2));
    }

    @Test
    public void theBlurItemGivesTheCanvasABlurredPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        Canvas half = new Canvas(photo);
        // The clip limits drawColor to x 100 to 200, so the photo is black on its left half and
        // white on its right half.
        half.clipRect(100, 0, 200, 200);
        half.drawColor(Color.WHITE);
        // Written as a PNG in the cache dir so the bar loads it through a file Uri, the way a
        // picked photo arrives.
        File file = File.createTempFile("photo", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CollageOperationView canvas = canvas();
        CollageBackgroundBar bar = bar(canvas);
        bar.setBlurUri(Uri.fromFile(file));
        bar.findViewById(R.id.bg_blur).performClick();

        Bitmap blurred = canvas.getBackgroundBitmap();
        int edge = Color.red(blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2));
        // At the centre the black and white halves meet, so a blur gives a red channel between
        // them, while an unblurred copy would give 255 there and fail; the 40 to 215 band leaves
        // room for the blur strength.
        assertTrue("edge " + edge, edge > 40 && edge < 215);
        // Three pixels in from the corners the blur has not reached across the middle, so the left
        // stays near black and the right near white, which also fails if the photo were flipped.
        assertTrue(Color.red(blurred.getPixel(2, 2)) < 40);
        assertTrue(Color.red(blurred.getPixel(blurred.getWidth() - 3, 2)) > 215);
    }
}
