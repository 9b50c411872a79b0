/*
 * Tests each collage-editor tool the way a user would reach it, judging the result on the picture
 * the share button produces. open() builds the intent the picker's next button would send,
 * including the static selectedUris, and for grid layouts waits until every cell has its bitmap.
 * tool() finds a bottom-bar item by its label, and tapItem() lays a list out on a 4000×200 strip
 * so the item at a position has a child view to click. slide() drives a SeekBar's listener the way
 * a drag does, and find()/collect() pick views out of the window by type. saved() reads
 * BitmapHolder.bitmap after a share, so every check on pixels goes through that shared static.
 */
package grid.collage.photo.maker.lab.activity;

import static grid.collage.photo.maker.lab.activity.HomeMagicCollageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.RuntimeEnvironment;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.KeyEvent;
import android.widget.EditText;
import com.ads.AppState;
import com.ads.BitmapHolder;
import grid.collage.photo.maker.lab.lib.instatextview.textview.InstaTextView;
import grid.collage.photo.maker.lab.newsticker.activity.ToloadUtilsActivity;
import grid.collage.photo.maker.lab.stickers.CollageStickerView;
import grid.collage.photo.maker.lab.widget.AdjustFilterLayout;
import grid.collage.photo.maker.lab.widget.FilterBarView;
import org.robolectric.android.controller.ActivityController;
import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.view.CollageOperationView;
import grid.collage.photo.maker.lab.widget.AdjustBarView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The collage editor's tools, each tapped on its button as a user would, checked on the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditImageDrawActivityTest {
    private Uri red, green, blue;
    /**
     * Kept by open() so a test can drive the editor's lifecycle to destroy.
     */
    private ActivityController<EditImageDrawActivity> controller;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        red = Gallery.add("DCIM/Camera/r.png", 100, 400, Color.RED, true);
        green = Gallery.add("DCIM/Camera/g.png", 200, 400, Color.GREEN, true);
        blue = Gallery.add("DCIM/Camera/b.png", 300, 400, Color.BLUE, true);
    }

    /** The editor as the picker's next button opens it. */
    private EditImageDrawActivity open(boolean freeStyle, Uri... photos) throws Exception {
        // This helper only adds to the static list; it does not clear it first.
        SelectImageActivity.selectedUris.addAll(Arrays.asList(photos));
        ArrayList<String> uris = new ArrayList<>();
        for (Uri photo : photos) {
            uris.add(photo.toString());
        }
        // isMore "Yes", the URI strings, their count and diyFlag are the extras the editor reads.
        // diyFlag true selects free-style mode.
        Intent intent = new Intent().putExtra("isMore", "Yes").putStringArrayListExtra("uris", uris)
                .putExtra("image_Number", uris.size()).putExtra(BaseApplication.diyFlag, freeStyle);
        controller = Robolectric.buildActivity(EditImageDrawActivity.class, intent).setup();
        EditImageDrawActivity editor = controller.get();
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // Free-style mode has no puzzle to wait on; those tests wait on the DIY sticker count
        // themselves.
        if (!freeStyle) {
            waitFor(() -> collage.getPuzzle() != null
                    && collage.getPuzzle().getLayouts().stream().allMatch(l -> l.getBitmap() != null));
        }
        idle();
        return editor;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Lays a list out on a wide strip and taps its item at position. */
    private static void tapItem(RecyclerView list, int position) {
        // A 4000 px wide exact measure lets the list create a child for every item that fits from
        // scroll 0, so child index equals adapter position. A position beyond what fits would have
        // no child, and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        list.getChildAt(position).performClick();
        idle();
    }

    /** Taps the bottom bar's item with this label. */
    private static void tool(EditImageDrawActivity editor, int label) {
        // Every item is tried. An item is clicked when one of its direct TextView children shows
        // the label, so no match does nothing and two matches click both.
        RecyclerView bar = editor.findViewById(R.id.bottom_bar_list);
        String name = editor.getString(label);
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            tapItemIfLabel(bar, i, name);
        }
    }

    private static void tapItemIfLabel(RecyclerView bar, int i, String name) {
        // Measures and lays out again for each item, because a click can change the bar's
        // contents.
        bar.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 4000, 200);
        ViewGroup item = (ViewGroup) bar.getChildAt(i);
        for (int c = 0; c < item.getChildCount(); c++) {
            if (item.getChildAt(c) instanceof TextView && ((TextView) item.getChildAt(c)).getText().toString().equals(name)) {
                item.performClick();
                idle();
                return;
            }
        }
    }

    /** The picture the share button hands on. */
    private static Bitmap saved(EditImageDrawActivity editor) {
        idle();
        editor.findViewById(R.id.btn_share).performClick();
        idle();
        return BitmapHolder.bitmap;
    }

    /**
     * Calls the listener by hand with fromUser true, wrapped in start and stop tracking as a drag
     * would be. The final idle lets the editor's redraw run.
     */
    private static void slide(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    @Test
    public void ratioBorderRoundAndBackgroundChangeTheSavedCollage() throws Exception {
        EditImageDrawActivity editor = open(false, red, green, blue);
        Bitmap square = saved(editor);
        // The default ratio is square.
        assertEquals(square.getWidth(), square.getHeight());

        editor.findViewById(R.id.ratiotv).performClick();
        idle();
        // Ratio item 2 gives a 3:4 upright picture. For example, 720 wide becomes 960 high, a
        // height-to-width ratio of 4/3 within 0.02.
        tapItem(editor.findViewById(R.id.scale_list), 2);
        Bitmap tall = saved(editor);
        assertEquals(4 / 3f, tall.getHeight() / (float) tall.getWidth(), 0.02f);

        tool(editor, R.string.bottom_4background);
        tapItem(editor.findViewById(R.id.bg_list), 3);
        int background = ((CollageOperationView) editor.findViewById(R.id.collage_operation)).getBgColor();
        editor.findViewById(R.id.bordertv).performClick();
        idle();
        // The AdjustBarView's first child is the spacing SeekBar and its second the
        // corner-rounding one, as the pixel checks below show.
        AdjustBarView adjust = find(editor.getWindow().getDecorView(), AdjustBarView.class, 0);
        slide((SeekBar) adjust.getChildAt(0), 80);
        Bitmap spaced = saved(editor);
        // With spacing at 80 the edge pixel at x 2 shows the background instead of a cell.
        assertEquals(background, spaced.getPixel(2, spaced.getHeight() / 2));
        slide((SeekBar) adjust.getChildAt(1), 100);
        Bitmap round = saved(editor);
        // spaced is still checked after round was made, so each share must hand on a new bitmap.
        // Point (45, 45) lies in the red cell until full rounding cuts the corner away.
        assertEquals(Color.RED, spaced.getPixel(45, 45));
        assertEquals(background, round.getPixel(45, 45));
    }

    @Test
    public void stickerFilterTextShadowAndFrameChangeTheCanvas() throws Exception {
        EditImageDrawActivity editor = open(false, red, green, blue);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        Bitmap plain = saved(editor);

        tool(editor, R.string.bottom_5sticker);
        // The sticker panel appears after a delay. Its icon grid is the second RecyclerView inside
        // it (skip 1), and tapping the first icon adds one sticker.
        waitFor(() -> find(editor.getWindow().getDecorView(), CollageStickerView.class, 0) != null);
        RecyclerView icons = find(find(editor.getWindow().getDecorView(), CollageStickerView.class, 0), RecyclerView.class, 1);
        tapItem(icons, 0);
        assertEquals(1, collage.getSurfaceView().getStickersCount());
        Bitmap stickered = saved(editor);
        assertTrue(differing(plain, stickered) > 100);

        // Filter item 2 changes cell 0's pixel away from pure red. After a second tap on the same
        // item, the first SeekBar in the AdjustFilterLayout set to 0 must bring it back to pure
        // red.
        tool(editor, R.string.bottom_8filter);
        RecyclerView filters = find(find(editor.getWindow().getDecorView(), FilterBarView.class, 0), RecyclerView.class, 0);
        tapItem(filters, 2);
        waitFor(() -> collage.getPuzzle().getLayouts().get(0).getBitmap().getPixel(10, 10) != Color.RED);
        tapItem(filters, 2);
        slide(find(find(editor.getWindow().getDecorView(), AdjustFilterLayout.class, 0), SeekBar.class, 0), 0);
        waitFor(() -> collage.getPuzzle().getLayouts().get(0).getBitmap().getPixel(10, 10) == Color.RED);

        tool(editor, R.string.bottom_6font);
        // Fills the first EditText and clicks the first TextView of the text panel, which adds the
        // text as the second sticker.
        InstaTextView text = find(editor.getWindow().getDecorView(), InstaTextView.class, 0);
        find(text, EditText.class, 0).setText("Hello");
        find(text, TextView.class, 0).performClick();
        idle();
        assertEquals(2, collage.getSurfaceView().getStickersCount());

        // Shadow is a toggle, so two taps return it to its starting state, whatever that was.
        boolean shadow = collage.isShadow();
        Bitmap unchanged = saved(editor);
        tool(editor, R.string.bottom_10shadow);
        assertEquals(!shadow, collage.isShadow());
        assertTrue(differing(unchanged, saved(editor)) > 0);
        tool(editor, R.string.bottom_10shadow);
        assertEquals(shadow, collage.isShadow());

        Bitmap before = saved(editor);
        tool(editor, R.string.bottom_3frame);
        RecyclerView frames = editor.findViewById(R.id.frame_list);
        tapItem(frames, 1);
        Bitmap framed = saved(editor);
        // Frame item 1 changes the pixel at the left edge, halfway down a 720 px square.
        assertNotEquals(before.getPixel(2, 360), framed.getPixel(2, 360));
        // With a network, frame item 4 first opens the ToloadUtilsActivity wait screen. The
        // earlier starts are cleared so that getNextStartedActivity sees only this one.
        AppState.hasNetwork = true;
        shadowOf(editor).clearNextStartedActivities();
        tapItem(frames, 4);
        Intent wait = shadowOf(editor).getNextStartedActivity();
        assertEquals(ToloadUtilsActivity.class.getName(), wait.getComponent().getClassName());
        // After 2 s the back key closes the wait screen, and its result is handed back to the
        // editor. Tapping the same frame again must open the wait screen again, so backing out
        // does not unlock the frame.
        ActivityController<ToloadUtilsActivity> ad = Robolectric.buildActivity(ToloadUtilsActivity.class, wait).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ad.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(ad.get().isFinishing());
        shadowOf(editor).receiveResult(wait, shadowOf(ad.get()).getResultCode(), shadowOf(ad.get()).getResultIntent());
        idle();
        tapItem(frames, 4);
        assertEquals(ToloadUtilsActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void patternBlurAndGalleryPictureShowBehindTheCells() throws Exception {
        EditImageDrawActivity editor = open(false, red, green, blue);
        editor.findViewById(R.id.bordertv).performClick();
        idle();
        // Spacing is widened first so the pixel at (2, 360) shows the background instead of a
        // cell.
        slide((SeekBar) find(editor.getWindow().getDecorView(), AdjustBarView.class, 0).getChildAt(0), 80);
        tool(editor, R.string.bottom_4background);
        tapItem(editor.findViewById(R.id.bg_list), 3);
        int colour = saved(editor).getPixel(2, 360);
        // a filter leaves the chosen background as it is
        filter(editor, 2);
        assertEquals(colour, saved(editor).getPixel(2, 360));

        // A pattern from the dessert tab replaces the plain colour at the same point.
        editor.findViewById(R.id.bg_tab_dessert).performClick();
        tapItem(editor.findViewById(R.id.bg_list), 1);
        assertNotEquals(colour, saved(editor).getPixel(2, 360));

        editor.findViewById(R.id.bg_blur).performClick();
        idle();
        int blurred = saved(editor).getPixel(2, 360);
        // The blurred background at the edge must be red-dominant; the hex value is the failure
        // message.
        assertTrue(Integer.toHexString(blurred), Color.red(blurred) > 150 && Color.green(blurred) < 80);

        editor.findViewById(R.id.bg_gallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A gallery pick comes back as ACTION_PICK with blue's URI. The picture loads off the main
        // thread, so the test polls saved() until the edge is pure blue, and a later filter must
        // not change it.
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(blue));
        waitFor(() -> saved(editor).getPixel(2, 360) == Color.BLUE);
        filter(editor, 3);
        assertEquals(Color.BLUE, saved(editor).getPixel(2, 360));
    }

    @Test
    public void leavingWhileAFilterIsAppliedToTheCellsIsQuiet() throws Exception {
        // The filter is tapped without idling, and the editor is destroyed at once.
        EditImageDrawActivity editor = open(false, red, green, blue);
        tool(editor, R.string.bottom_8filter);
        RecyclerView filters = find(find(editor.getWindow().getDecorView(), FilterBarView.class, 0), RecyclerView.class, 0);
        filters.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 4000, 200);
        filters.getChildAt(2).performClick();
        controller.pause().stop().destroy();
        // 50 rounds of a 20 ms sleep and 600 ms of looper time give background filter work real
        // time to finish and post back to the destroyed editor. The test passes if nothing throws.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void aShareWithNoPictureClosesTheEditor() {
        // A share with no EXTRA_STREAM must finish the editor during create, whether the type is
        // an image or text.
        for (String type : new String[]{"image/png", "text/plain"}) {
            Intent share = new Intent(Intent.ACTION_SEND).setType(type);
            assertTrue(Robolectric.buildActivity(EditImageDrawActivity.class, share).create().get().isFinishing());
        }
    }

    /** The filter at that place of the filter bar, waited for on the last cell (the cells are filtered in turn). */
    private static void filter(EditImageDrawActivity editor, int position) throws Exception {
        // Needs at least three cells. The test waits on the third cell because the comment above
        // says the cells are filtered in turn.
        ImageLayout last = ((CollageOperationView) editor.findViewById(R.id.collage_operation)).getPuzzle().getLayouts().get(2);
        Bitmap before = last.getBitmap();
        tool(editor, R.string.bottom_8filter);
        tapItem(find(find(editor.getWindow().getDecorView(), FilterBarView.class, 0), RecyclerView.class, 0), position);
        // The bitmap is compared by reference: filtering replaces the bitmap object, so the wait
        // ends as soon as a new one is set.
        waitFor(() -> last.getBitmap() != before);
        idle();
    }

    @Test
    public void freeStyleAddsAPhoto() throws Exception {
        EditImageDrawActivity editor = open(true, red, green);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // In free-style mode each photo is a DIY sticker, and the add-image tool sends an
        // ACTION_PICK whose result adds a third one.
        waitFor(() -> collage.getSurfaceView().getDiyStickers().size() == 2);
        tool(editor, R.string.bottom_11addimg);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(blue));
        waitFor(() -> collage.getSurfaceView().getDiyStickers().size() == 3);
        Bitmap picture = saved(editor);
        int blues = 0;
        // Samples every 8th pixel each way. More than 100 pure blue points show the added photo is
        // drawn on the saved picture.
        for (int y = 0; y < picture.getHeight(); y += 8) {
            for (int x = 0; x < picture.getWidth(); x += 8) {
                blues += picture.getPixel(x, y) == Color.BLUE ? 1 : 0;
            }
        }
        assertTrue(blues > 100);
    }

    @Test
    public void aCellIsMirroredAndFlipped() throws Exception {
        // Gallery.add registers q.png, and the file is then overwritten with quadrants: top-left
        // red, top-right blue, bottom half green.
        Uri quarters = Gallery.add("DCIM/Camera/q.png", 400, 400, Color.RED, true);
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(200, 0, 400, 200, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 200, 400, 400, paint);
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "DCIM/Camera/q.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditImageDrawActivity editor = open(false, quarters, red);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        ImageLayout cell = collage.getPuzzle().getLayouts().stream().filter(l -> l.getOriImageUri().equals(quarters))
                .findFirst().get();
        // The point sits just left of the cell's middle and a quarter of the way down, inside the
        // red top-left quarter. For example, a 360×720 cell at 0,0 gives x 178 and y 180.
        int x = cell.getLeft() + cell.getWidth() / 2 - 2, y = cell.getTop() + cell.getHeight() / 4;
        assertEquals(Color.RED, saved(editor).getPixel(x, y));
        long t = SystemClock.uptimeMillis();
        // A tap at that point selects the cell so the mirror and flip buttons act on it.
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        editor.findViewById(R.id.btn_mirror).performClick();
        // Mirroring brings the blue top-right quarter under the point, and flipping then brings
        // the green bottom half there.
        assertEquals(Color.BLUE, saved(editor).getPixel(x, y));
        editor.findViewById(R.id.btn_flip).performClick();
        assertEquals(Color.GREEN, saved(editor).getPixel(x, y));
    }

    /** How many of the points on a 4 px grid differ between two pictures. */
    private static int differing(Bitmap a, Bitmap b) {
        // Counts points on a 4 px grid over a's size, so b must be at least as large as a.
        int count = 0;
        for (int y = 0; y < a.getHeight(); y += 4) {
            for (int x = 0; x < a.getWidth(); x += 4) {
                count += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, int skip) {
        java.util.List<View> all = new ArrayList<>();
        collect(view, type, all);
        return all.size() > skip ? (T) all.get(skip) : null;
    }

    private static void collect(View view, Class<?> type, java.util.List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }
}
