/*
 * Drives a collage cell's toolbar and the tools that work on one picture, all inside a running
 * editor. Each test opens the editor through HomeMagicCollageActivityTest's picker helpers with
 * photos that Gallery adds. Tapping a cell selects it, which shows its toolbar. Every tool that
 * opens another screen is captured with started(). Its result is then handed straight to
 * editor.onActivityResult, using the request code the editor itself passed. Some screens run for
 * real and their recorded result is forwarded through answer(); others get a hand-built result
 * intent. Pictures load off the main thread, so each step either waits with waitFor or idles the
 * looper before checking pixels.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;
import grid.collage.photo.maker.lab.view.CollageOperationView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** A cell's toolbar in the running collage editor, each tool from its button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditImageDrawActivityCellTest {
    /**
     * Solid-colour photos of widths 100, 200 and 300 and height 400, added again before each test.
     */
    private Uri red, green, blue;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        red = Gallery.add("DCIM/Camera/r.png", 100, 400, Color.RED, true);
        green = Gallery.add("DCIM/Camera/g.png", 200, 400, Color.GREEN, true);
        blue = Gallery.add("DCIM/Camera/b.png", 300, 400, Color.BLUE, true);
    }

    /**
     * A down and an up at the same point, 50 ms apart, make a tap. The 600 ms of looper time that
     * follows lets the callbacks the touch posted (such as selecting a cell) run before the caller
     * checks anything.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Samples the centre pixel of the cell's bitmap. On a solid-colour photo this is the photo's
     * colour, and it also survives a crop that keeps the middle.
     */
    static int colourOf(ImageLayout cell) {
        return cell.getBitmap().getPixel(cell.getBitmap().getWidth() / 2, cell.getBitmap().getHeight() / 2);
    }

    /** The started screen's request, its result handed back to the editor. */
    static void answer(EditImageDrawActivity editor, Activity screen, int requestCode) {
        // Forwards whatever the screen passed to setResult, together with the request code the
        // editor started it with. The screen must already have set its result, otherwise the
        // shadow's defaults are passed on.
        ShadowActivity shadow = shadowOf(screen);
        editor.onActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The screen the activity started last, of the given type. */
    static ShadowActivity.IntentForResult started(Activity from, Class<?> type) {
        // Consumes the next start-for-result record. It throws on a null if nothing was started,
        // and fails the assertion if a different screen was started.
        ShadowActivity.IntentForResult last = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), last.intent.getComponent().getClassName());
        return last;
    }

    @Test
    public void aCellIsReplacedRotatedZoomedCroppedPaintedAndHiddenThenABrushStrokeLands() throws Exception {
        // collageiv with two photos opens a two-cell grid.
        EditImageDrawActivity editor = new HomeMagicCollageActivityTest().pickAndEdit(R.id.collageiv, red, green);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // Cells load their bitmaps off the main thread, so the test waits until every cell has one
        // before it taps.
        HomeMagicCollageActivityTest.waitFor(() -> collage.getPuzzle() != null
                && collage.getPuzzle().getLayouts().stream().allMatch(l -> l.getBitmap() != null));
        ImageLayout cell = collage.getPuzzle().getLayouts().get(0);
        // The tap is at the cell's centre in collage coordinates. For example, a cell spanning
        // left 0 to right 360 is tapped at x 180.
        tap(collage, (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f);
        View bar = editor.findViewById(R.id.btn_replace);
        assertTrue(bar.isShown());

        // new Matrix copies the values, so before keeps this moment's state whatever later happens
        // to the cell's own matrix.
        Matrix before = new Matrix(cell.getDisplayMatrix());
        editor.findViewById(R.id.btn_rotate).performClick();
        Matrix rotated = new Matrix(cell.getDisplayMatrix());
        assertNotEquals(before, rotated);
        editor.findViewById(R.id.btn_zoom_in).performClick();
        float[] a = new float[9], b = new float[9];
        rotated.getValues(a);
        cell.getDisplayMatrix().getValues(b);
        // hypot of the first column (b[0], b[3]) is the x scale whatever the rotation, so the
        // ratio isolates the zoom step. For example, a scale of 2.0 must become about 2.2, a
        // factor of 1.1 within 0.01.
        assertEquals(1.1f, Math.hypot(b[0], b[3]) / Math.hypot(a[0], a[3]), 0.01f);

        // Replace: the picker in one-photo mode, its pick handed back.
        editor.findViewById(R.id.btn_replace).performClick();
        // Replace opens the picker for a result. The pick comes back as blue's URI string under
        // select_single_result_key.
        ShadowActivity.IntentForResult pick = started(editor, SelectImageActivity.class);
        editor.onActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("select_single_result_key", blue.toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The new photo loads off the main thread. The wait ends once the centre turns blue, and
        // then the cell's kept URI must be blue's.
        HomeMagicCollageActivityTest.waitFor(() -> colourOf(cell) == Color.BLUE);
        assertEquals(blue, cell.getOriImageUri());

        // Crop: the crop screen run for real, its result handed back.
        editor.findViewById(R.id.btn_crop).performClick();
        // The crop screen is started only after the editor has set the static cropBitmap, so the
        // test waits for that before it looks for the started screen.
        HomeMagicCollageActivityTest.waitFor(() -> EditImageDrawActivity.cropBitmap != null);
        ShadowActivity.IntentForResult crop = started(editor, TailorbuteActivity.class);
        // The crop screen is built from the very intent the editor sent. btn_quest confirms, and
        // 600 ms lets it set its result and finish.
        TailorbuteActivity tailor = Robolectric.buildActivity(TailorbuteActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tailor.findViewById(R.id.btn_quest).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(tailor.isFinishing());
        answer(editor, tailor, crop.requestCode);
        assertNotNull(cell.getBitmapItem().getCropRect());
        // The ranges allow for resampling after the crop while still requiring the blue photo at
        // the centre.
        assertTrue(Color.blue(colourOf(cell)) > 240 && Color.red(colourOf(cell)) < 16);

        // The brush-sticker editor's saved result becomes the cell's photo and the kept original.
        android.graphics.Bitmap painted = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        painted.eraseColor(Color.GREEN);
        com.ads.TempImageStore.save(EditImageDrawActivity.adjustImageFileName, painted);
        editor.onActivityResult(AdditionStickerActivity.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertTrue(Color.green(colourOf(cell)) > 240 && Color.blue(colourOf(cell)) < 16);
        // The editor must also have stored the painted image under onPicCacheKey; its width of 40
        // shows it is this bitmap.
        assertEquals(40, com.ads.TempImageStore.load(EditImageDrawActivity.onPicCacheKey).getWidth());

        // Hide deselects the cell, so its toolbar is gone afterwards.
        editor.findViewById(R.id.btn_hide).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(cell.isSelectedCell());

        // Brush: the strokes the brush screen hands back become a sticker on the canvas.
        editor.onBottomItemClicked(editor.getString(R.string.bottom_9brush));
        ShadowActivity.IntentForResult brush = started(editor, BrushTemplateUtilsActivity.class);
        int stickers = collage.getSurfaceView().getStickersCount();
        // The brush screen hands its picture back through this static field, not through the
        // intent, so it must be set before the result is delivered.
        BrushTemplateUtilsActivity.resultBitmap = painted;
        editor.onActivityResult(brush.requestCode, Activity.RESULT_OK, new Intent().putExtra("topx", 10f)
                .putExtra("topy", 20f).putExtra("allx", 720f).putExtra("ally", 720f));
        // topx, topy, allx and ally are passed as floats. The stroke picture is added as exactly
        // one new sticker.
        assertEquals(stickers + 1, collage.getSurfaceView().getStickersCount());

        // Clip: the DIY sticker screen's cut-out file lands on the canvas.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        editor.onBottomItemClicked(editor.getString(R.string.bottom_7clip));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult clip = started(editor, grid.collage.photo.maker.lab.stickers.diy_sticker.DiyStickerActivity.class);
        // The cut-out is a real PNG in the cache directory. Its path goes back in the "data"
        // string list, and the sticker is added off the main thread, hence the wait for a count of
        // stickers + 2.
        java.io.File cut = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cut)) {
            painted.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.onActivityResult(clip.requestCode, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("data", new java.util.ArrayList<>(java.util.Collections.singletonList(cut.getPath()))));
        HomeMagicCollageActivityTest.waitFor(() -> collage.getSurfaceView().getStickersCount() == stickers + 2);
    }

    @Test
    public void inFreeStyleThePicturesFilterScreenChangesIt() throws Exception {
        // Free-style mode with one photo puts it on the canvas as a single DIY sticker instead of
        // a grid cell.
        EditImageDrawActivity editor = new HomeMagicCollageActivityTest().pickAndEdit(R.id.freestyleiv, red);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        HomeMagicCollageActivityTest.waitFor(() -> collage.getSurfaceView().getDiyStickers().size() == 1);
        // One second of looper time after the sticker appears lets its bounds settle before they
        // are used for the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.graphics.RectF bounds = collage.getSurfaceView().getDiyStickers().get(0).getSticker().getBounds();
        // Tapping the sticker's centre selects it, which is what btn_adjust then acts on.
        tap(collage.getSurfaceView(), bounds.centerX(), bounds.centerY());
        android.graphics.Bitmap before = collage.getSelectedDiySticker().getBitmap();
        editor.findViewById(R.id.btn_adjust).performClick();
        ShadowActivity.IntentForResult adjust = started(editor, AdjustUtilAdaptActivity.class);
        // In this mode adjust starts AdjustUtilAdaptActivity with request code 113.
        assertEquals(113, adjust.requestCode);

        // The filter screen run for real: sepia picked, OK, its result handed back.
        AdjustUtilAdaptActivity screen = Robolectric.buildActivity(AdjustUtilAdaptActivity.class, adjust.intent).setup().get();
        // The filter list is the first child of the FilterBarView that is the first child of
        // recparent. Item 4 is the one the test's own comment calls sepia.
        android.view.ViewGroup recParent = screen.findViewById(R.id.recparent);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                ((grid.collage.photo.maker.lab.widget.FilterBarView) recParent.getChildAt(0)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // the user stays on the filter screen past the editor's 2 s tidy-up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.findViewById(R.id.adjustok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        answer(editor, screen, adjust.requestCode);
        android.graphics.Bitmap after = collage.getSurfaceView().getDiyStickers().get(0).getSticker().getBitmap();
        // The sticker's bitmap must be a different object, and its centre must now carry green,
        // which the pure red photo did not have.
        assertNotEquals(before, after);
        assertTrue(Color.green(after.getPixel(after.getWidth() / 2, after.getHeight() / 2)) > 40);
    }

    @Test
    public void inOnePictureModeTheCropScreenCropsThePicture() throws Exception {
        // onePicFlag makes the picker open the editor as soon as one photo is tapped; next()
        // returns that editor.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SingleImageEditActivity.class)
                .putExtra(grid.collage.photo.maker.lab.application.BaseApplication.onePicFlag, true);
        SingleImageEditActivity picker = Robolectric.buildActivity(SingleImageEditActivity.class, open).setup().get();
        Gallery.tap(Gallery.page(picker, 0), green);
        EditImageDrawActivity editor = HomeMagicCollageActivityTest.next(picker, EditImageDrawActivity.class);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        HomeMagicCollageActivityTest.waitFor(() -> collage.getSurfaceView().getDiyStickers().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.graphics.RectF bounds = collage.getSurfaceView().getDiyStickers().get(0).getSticker().getBounds();
        tap(collage.getSurfaceView(), bounds.centerX(), bounds.centerY());
        android.graphics.Bitmap before = collage.getSelectedDiySticker().getBitmap();
        editor.findViewById(R.id.btn_crop).performClick();
        // In one-picture mode crop starts SelectImageButeActivity with request code 114.
        ShadowActivity.IntentForResult crop = started(editor, SelectImageButeActivity.class);
        assertEquals(114, crop.requestCode);

        // The one-picture crop screen run for real: the 4:3 ratio, OK, its result handed back.
        SelectImageButeActivity screen = Robolectric.buildActivity(SelectImageButeActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the picture is drawn where the frame sits: centred in the crop view, as wide a margin left as right
        View cropView = screen.findViewById(R.id.cropImageView);
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        cropView.draw(new android.graphics.Canvas(shown));
        // Scans the middle row for greenish pixels and keeps the first and last columns. If none
        // are found both stay -1 and the margin check fails.
        int first = -1, last = -1;
        for (int x = 0; x < shown.getWidth(); x++) {
            int c = shown.getPixel(x, shown.getHeight() / 2);
            if (Color.green(c) > 60 && Color.red(c) < 40) {
                last = x;
                first = first < 0 ? x : first;
            }
        }
        // The left margin must equal the right one within 3 px. For example, in a 720 px view with
        // green from column 100 to column 619, the right margin is 720 − 1 − 619 = 100.
        assertEquals(first, shown.getWidth() - 1 - last, 3);
        android.support.v7.widget.RecyclerView ratios = screen.findViewById(R.id.recycler_view);
        // Ratio item 4 is the 4:3 choice named in the comment above, and btn_crop_enter applies
        // it.
        ratios.findViewHolderForAdapterPosition(4).itemView.performClick();
        screen.findViewById(R.id.btn_crop_enter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(screen.isFinishing());
        answer(editor, screen, crop.requestCode);
        android.graphics.Bitmap after = collage.getSurfaceView().getDiyStickers().get(0).getSticker().getBitmap();
        // Width is kept and height becomes three quarters of it, within 2 px. For example, 200
        // wide gives 150 high.
        assertEquals(before.getWidth(), after.getWidth(), 2);
        assertEquals(before.getWidth() * 3 / 4f, after.getHeight(), 2);
        int c = after.getPixel(after.getWidth() / 2, after.getHeight() / 2);
        assertTrue(Color.green(c) > 240 && Color.red(c) < 16);
    }

    @Test
    public void aCellsInPlaceFilterPanelFiltersOnlyThatCell() throws Exception {
        // Two cells are used so the untouched second cell can show the filter stays local.
        EditImageDrawActivity editor = new HomeMagicCollageActivityTest().pickAndEdit(R.id.collageiv, red, green);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        HomeMagicCollageActivityTest.waitFor(() -> collage.getPuzzle() != null
                && collage.getPuzzle().getLayouts().stream().allMatch(l -> l.getBitmap() != null));
        ImageLayout cell = collage.getPuzzle().getLayouts().get(0), other = collage.getPuzzle().getLayouts().get(1);
        tap(collage, (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f);
        int before = colourOf(cell), otherBefore = colourOf(other);
        // Here adjust opens a panel in the editor (adjustfiltermenu) instead of starting another
        // screen; 600 ms lets it show.
        editor.findViewById(R.id.btn_adjust).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // The panel in place of the bar: sepia picked in its filter row.
        android.view.ViewGroup menu = editor.findViewById(R.id.adjustfiltermenu);
        assertTrue(menu.isShown());
        // The panel is the menu's last child, and its filter row is the panel's second child.
        android.view.ViewGroup panel = (android.view.ViewGroup) menu.getChildAt(menu.getChildCount() - 1);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                ((grid.collage.photo.maker.lab.widget.FilterBarView) panel.getChildAt(1)).getChildAt(0);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Filtering runs off the main thread, so the test waits for the centre colour to change
        // before it checks the colour's channels.
        HomeMagicCollageActivityTest.waitFor(() -> colourOf(cell) != before);
        assertTrue(Color.red(colourOf(cell)) > 40 && Color.green(colourOf(cell)) > 40); // sepia: a pure colour turns brownish
        assertEquals(otherBefore, colourOf(other));
    }
}
