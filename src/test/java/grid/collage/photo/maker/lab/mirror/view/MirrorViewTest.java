/*
 * Renders a MirrorView over a 100 x 100 picture, with a red left half, a blue right half and green
 * bands along the left and top edges, and samples getResultBitmap output. The tests cover the
 * two-way and four-way layouts, every masked template, filter strength and stickers. setUp builds
 * a new view and picture before each test.
 */
package grid.collage.photo.maker.lab.mirror.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ads.FilterManager;
import com.ads.FilterType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorViewTest {
    private MirrorView mirror;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mirror = new MirrorView(activity);
        // 100 x 100: left half red, right half blue, a green band down the far left and across the top.
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 50, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(50, 0, 100, 100, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 0, 10, 100, paint);
        canvas.drawRect(0, 0, 100, 10, paint);
        mirror.setPictureImageBitmap(picture);
    }

    @Test
    public void twoWayLeftMirrorShowsTheLeftHalfOnBothSides() {
        mirror.setLayoutType(MirrorView.LayoutType.LEFTRIGHT);
        // In a 200-wide result each side shows the picture's 50-pixel left half scaled to 100, so
        // the green band spans x 0..20 and red fills x 20..100; the right side mirrors this, so
        // 140 mirrors 60 and 195 mirrors 5.
        Bitmap result = mirror.getResultBitmap(200, 1f);
        assertEquals(200, result.getWidth());
        assertEquals(Color.GREEN, result.getPixel(5, 150));
        assertEquals(Color.RED, result.getPixel(60, 150));
        assertEquals(Color.RED, result.getPixel(140, 150));
        assertEquals(Color.GREEN, result.getPixel(195, 150));
    }

    @Test
    public void fourWayGivesFourMirroredQuarters() {
        mirror.setPictureImageBitmap(MirrorView.LayoutType.FOURLEFTRIGHT);
        // At 200 wide and scale 1 each 100-pixel quarter holds the whole 100 x 100 picture,
        // flipped according to its quarter.
        Bitmap result = mirror.getResultBitmap(200, 1f);
        // top left as the picture
        assertEquals(Color.GREEN, result.getPixel(50, 2));
        assertEquals(Color.RED, result.getPixel(30, 50));
        assertEquals(Color.BLUE, result.getPixel(80, 50));
        // top right mirrored left-right
        assertEquals(Color.BLUE, result.getPixel(120, 50));
        assertEquals(Color.RED, result.getPixel(170, 50));
        assertEquals(Color.GREEN, result.getPixel(197, 50));
        // bottom left upside down, bottom right both
        assertEquals(Color.GREEN, result.getPixel(50, 197));
        assertEquals(Color.RED, result.getPixel(30, 150));
        assertEquals(Color.BLUE, result.getPixel(120, 150));
        assertEquals(Color.GREEN, result.getPixel(197, 150));
    }

    @Test
    public void every3dTemplateRendersItsShapeAtTheSizeAsked() {
        int templates = 0;
        for (MirrorView.LayoutType type : MirrorView.LayoutType.values()) {
            // Only layout types with a mask path count as templates here; every other type is
            // skipped.
            if (type.getMaskPath() == null) {
                continue;
            }
            templates++;
            mirror.setLayoutType(type);
            // The expected 120 x 120 size is the first argument, 60, times the second, 2.
            Bitmap result = mirror.getResultBitmap(60, 2f);
            assertEquals(type.name(), 120, result.getWidth());
            assertEquals(type.name(), 120, result.getHeight());
            // the background at the corner, the photo inside the shape
            assertEquals(type.name(), Color.WHITE, result.getPixel(1, 1));
            boolean photo = false;
            // The search stops at the first pixel that exactly matches the photo's red or blue.
            for (int x = 0; x < 120 && !photo; x++) {
                for (int y = 0; y < 120 && !photo; y++) {
                    photo = result.getPixel(x, y) == Color.RED || result.getPixel(x, y) == Color.BLUE;
                }
            }
            assertTrue(type.name(), photo);
        }
        assertEquals(33, templates);
    }
    @Test
    public void filterStrengthMixesTheLookupWithThePhoto() {
        // At full strength the mono filter makes the red and blue channels equal at a point that
        // is red in the photo.
        mirror.setFilter(FilterManager.from(activity).getFilter(FilterType.MONO.ordinal()), 1f);
        int mono = mirror.getResultBitmap(200, 1f).getPixel(60, 150);
        assertEquals(Color.red(mono), Color.blue(mono));
        // At strength 0 the same filter leaves the photo's exact red.
        mirror.setFilter(mirror.getCurrentFilterRes(), 0f);
        assertEquals(Color.RED, mirror.getResultBitmap(200, 1f).getPixel(60, 150));
    }

    @Test
    public void resultCarriesTheStickersScaledWithoutTheirFrame() {
        // The 300 x 300 layout fixes the view coordinates in which the sticker is placed.
        mirror.layout(0, 0, 300, 300);
        Bitmap sticker = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.YELLOW);
        // a third of the view wide with its top left at (150, 150)
        mirror.addSticker(sticker, 150, 150, true, 1);
        // A 600-wide result is twice the 300-pixel view, so the sticker, placed at view (150, 150)
        // and a third of the view wide, covers result x and y 300..500, which contains 301 and
        // 490.
        Bitmap result = mirror.getResultBitmap(600, 1f);
        assertEquals(Color.YELLOW, result.getPixel(301, 301));
        assertEquals(Color.YELLOW, result.getPixel(490, 490));
        // beside it the mirrored photo, where the selection frame would lie
        assertEquals(Color.RED, result.getPixel(400, 297));
    }
}
