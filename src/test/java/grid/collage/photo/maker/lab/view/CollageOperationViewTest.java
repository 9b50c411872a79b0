/*
 * Renders collages in CollageOperationView under Robolectric's native graphics and reads single
 * pixels of getResultBitmap to check layout, spacing, mirroring, aspect ratio, rounding, circular
 * cells, photo swapping and free-style moves. Photos are solid-colour PNGs, so the colour at a
 * point tells which photo landed there. collage() builds the usual three-photo editor state and
 * drag() feeds it touch sequences; each test then changes one setting and renders again.
 * ScreenMetrics and PendingSwap are static and shared between tests, so tearDown resets both after
 * every test.
 */
package grid.collage.photo.maker.lab.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ads.GroupLoader;
import com.ads.LayoutBuilder;
import com.ads.PendingSwap;
import com.ads.Puzzle;
import com.ads.PuzzleBuilder;
import com.ads.ScreenMetrics;
import com.ads.StickerLayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageOperationViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The static screen size would otherwise carry into the next test. PendingSwap.uris is
        // cleared for the same reason, because the swap test counts its entries.
        ScreenMetrics.setSize(0, 0);
        PendingSwap.uris.clear();
    }

    /**
     * Writes a 200x200 solid-colour PNG to a new temp file and returns its file Uri, since the
     * view takes photos as Uris.
     */
    private Uri photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The editor's collage build: canvas size, the first template for three photos, the photos. */
    private CollageOperationView collage(int width, int height) throws Exception {
        // This runs before the view is created. The size set here becomes the result bitmap's
        // size, as ratioFourToFiveGivesThatShape checks.
        ScreenMetrics.setSize(width, height);
        CollageOperationView view = new CollageOperationView(context);
        // Unspecified specs let the view choose its own size. The layout call gives it bounds, so
        // the touch events sent by drag() reach it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        PuzzleBuilder builder = new PuzzleBuilder(context);
        // Entry 0 of the three-photo group list is the template the pixel checks assume: three
        // columns side by side.
        new LayoutBuilder().apply(GroupLoader.from(context).load(3).get(0).getLayoutType(), builder);
        Puzzle puzzle = builder.build();
        view.setPuzzle(puzzle);
        view.applyColor(Color.WHITE);
        // With the white background, this padding gives the 10 px outer margin and the 10 px cell
        // inset that the pixel checks rely on.
        view.setAllPadding(20f);
        view.setImages(new ArrayList<>(Arrays.asList(photo(Color.RED), photo(Color.GREEN), photo(Color.BLUE))));
        return view;
    }

    /**
     * Sends a down, five evenly spaced moves 10 ms apart, then an up, all with one down time. When
     * start and end are equal it acts as a tap that selects a cell.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void threePhotosFillTheirCellsWithSpacingBetween() throws Exception {
        // At 300x300 each column is 280 / 3 ≈ 93.3 px wide. The cells then span x 20–93.3,
        // 113.3–186.7 and 206.7–280, so x 55, 150 and 245 lie near their centres.
        Bitmap result = collage(300, 300).getResultBitmap();
        // Three columns of 280 / 3 px inside a 10 px margin, each cell inset 10 px more.
        assertEquals(Color.RED, result.getPixel(55, 150));
        assertEquals(Color.GREEN, result.getPixel(150, 150));
        assertEquals(Color.BLUE, result.getPixel(245, 150));
        // x 103 and 196 fall in the white gaps between cells (93.3–113.3 and 186.7–206.7). y 5
        // falls in the top margin.
        assertEquals(Color.WHITE, result.getPixel(103, 150));
        assertEquals(Color.WHITE, result.getPixel(196, 150));
        assertEquals(Color.WHITE, result.getPixel(150, 5));
    }

    @Test
    public void theOnePhotoMirrorTemplateShowsThePhotoMirroredInItsSecondCell() throws Exception {
        // There is no measure or layout here. The result still comes out 400x200: two 200 px cells
        // side by side with zero padding.
        ScreenMetrics.setSize(400, 200);
        CollageOperationView view = new CollageOperationView(context);
        PuzzleBuilder builder = new PuzzleBuilder(context);
        new LayoutBuilder().apply(GroupLoader.from(context).load(1).get(1).getLayoutType(), builder);
        view.setPuzzle(builder.build());
        view.setAllPadding(0f);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        android.graphics.Canvas half = new android.graphics.Canvas(photo);
        // The clip limits the blue fill to x 100–200 and leaves the left half red, so a mirrored
        // copy shows as the colour order flipping.
        half.clipRect(100, 0, 200, 200);
        half.drawColor(Color.BLUE);
        File file = File.createTempFile("photo", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.setImages(new ArrayList<>(Arrays.asList(Uri.fromFile(file))));
        Bitmap result = view.getResultBitmap();
        // The first cell (x 0–200) shows red then blue, as drawn. The second cell (x 200–400)
        // shows blue then red, the photo flipped left to right.
        assertEquals(Color.RED, result.getPixel(50, 100));
        assertEquals(Color.BLUE, result.getPixel(150, 100));
        assertEquals(Color.BLUE, result.getPixel(250, 100));
        assertEquals(Color.RED, result.getPixel(350, 100));
    }

    @Test
    public void ratioFourToFiveGivesThatShape() throws Exception {
        // Columns are 380 / 3 ≈ 126.7 px wide here, so the third cell spans about x 273–380 and y
        // 20–480. (330, 470) lies near its bottom edge.
        Bitmap result = collage(400, 500).getResultBitmap();
        assertEquals(400, result.getWidth());
        assertEquals(500, result.getHeight());
        assertEquals(Color.BLUE, result.getPixel(330, 470));
    }

    @Test
    public void cornerRadiusShowsTheBackgroundAtACorner() throws Exception {
        CollageOperationView view = collage(300, 300);
        // (22, 22) is 2 px inside the red cell's top-left corner at (20, 20). Before rounding it
        // shows the photo. After rounding the corner is cut away and shows background, while the
        // cell centre stays red.
        assertEquals(Color.RED, view.getResultBitmap().getPixel(22, 22));
        view.setLayoutRound(0.3f);
        Bitmap result = view.getResultBitmap();
        assertEquals(Color.WHITE, result.getPixel(22, 22));
        assertEquals(Color.RED, result.getPixel(55, 150));
    }

    @Test
    public void aTappedCellMadeCircularShowsTheBackgroundOutsideTheCircle() throws Exception {
        CollageOperationView view = collage(300, 300);
        // A zero-length drag is a tap that selects the first cell, so circular() applies to that
        // cell.
        drag(view, 55, 150, 55, 150);
        view.circular();
        Bitmap result = view.getResultBitmap();
        // (25, 30) is near the cell's top-left, well outside a circle centred on the cell at about
        // (56.7, 150), so it shows background.
        assertEquals(Color.WHITE, result.getPixel(25, 30));
        assertEquals(Color.RED, result.getPixel(55, 150));
    }

    @Test
    public void draggingAPhotoOntoAnotherCellSwapsThem() throws Exception {
        CollageOperationView view = collage(300, 300);
        // Dragging from the red cell's centre to the blue cell's centre swaps those two photos and
        // leaves green where it was.
        drag(view, 55, 150, 245, 150);
        Bitmap result = view.getResultBitmap();
        assertEquals(Color.BLUE, result.getPixel(55, 150));
        assertEquals(Color.GREEN, result.getPixel(150, 150));
        assertEquals(Color.RED, result.getPixel(245, 150));
        // The swap is also recorded in the shared PendingSwap.uris, one entry for each of the two
        // photos involved.
        assertEquals(2, PendingSwap.uris.size());
    }

    @Test
    public void freeStylePhotoMovedByADragIsDrawnAtItsNewPlace() throws Exception {
        CollageOperationView view = collage(300, 400);
        // Switches to free style on top of the template state that collage() built. The photos
        // from setDiyUris become stickers only once initDiyCanvas runs.
        view.setDiyEditor(true);
        view.setDiyUris(new ArrayList<>(Arrays.asList(photo(Color.RED), photo(Color.GREEN), photo(Color.BLUE))));
        view.initDiyCanvas();
        StickerLayer first = view.getSurfaceView().getDiyStickers().get(0).getSticker();
        RectF before = first.getBounds();
        // The drag starts at the photo's centre so the touch lands on it, then moves it by (60,
        // 200).
        drag(view, before.centerX(), before.centerY(), before.centerX() + 60, before.centerY() + 200);
        Bitmap result = view.getResultBitmap();
        assertEquals(Color.RED, result.getPixel((int) before.centerX() + 60, (int) before.centerY() + 200));
        // A point 2 px inside the old top-left corner now shows white background, so the photo
        // left its old place rather than being drawn twice.
        assertEquals(Color.WHITE, result.getPixel((int) before.left + 2, (int) before.top + 2));
    }
}
