/*
 * Tests the DIY sticker gallery DiyStickerActivity, which shows an add tile and then the stickers
 * saved under WonderCollage/.diysticker on external storage. open saves one full and small sticker
 * through TempImageStore and leaves an empty diy_0.png. The tests check that choosing a tile, or
 * receiving a new cut-out, returns full paths in the "data" list, and that a long press arms a
 * delete icon that removes both files. A final test runs the whole flow: the editor's clip item, a
 * photo pick, a shape cut, and one more sticker on the editor's canvas.
 */
package grid.collage.photo.maker.lab.stickers.diy_sticker;

import static grid.collage.photo.maker.lab.activity.HomeMagicCollageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ads.TempImageStore;

import grid.collage.photo.maker.lab.R;

import grid.collage.photo.maker.lab.activity.EditImageDrawActivity;
import grid.collage.photo.maker.lab.activity.Gallery;
import grid.collage.photo.maker.lab.activity.HomeMagicCollageActivityTest;
import grid.collage.photo.maker.lab.stickers.diy_sticker.view.NewCutoutLayout;
import grid.collage.photo.maker.lab.view.CollageOperationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiyStickerActivityTest {
    private final File root = new File(Environment.getExternalStorageDirectory(), "WonderCollage");
    /**
     * The full and small copies share the file name diy_1.png and differ only in folder.
     */
    private final File full = new File(root, ".diysticker/diy_1.png");
    private final File small = new File(root, ".diysticker_small/diy_1.png");

    /** The gallery over one saved sticker (as the cut-out screen saves it) and an empty leftover file. */
    private DiyStickerActivity open() throws Exception {
        TempImageStore.save(small.getPath(), full.getPath(), Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        // The empty diy_0.png gets no tile: the count of 2 below is the add tile plus diy_1.
        assertTrue(new File(root, ".diysticker_small/diy_0.png").createNewFile());
        DiyStickerActivity activity = Robolectric.buildActivity(DiyStickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View tile(DiyStickerActivity activity, int position) {
        // Returns the bound item view at an adapter position; position 0 is the add tile.
        return ((RecyclerView) activity.findViewById(R.id.diysicker_grid)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Raw down and up events at a point in the given view, followed by an idle, let the grid's own
     * touch handling decide what was hit, including empty space below the tiles.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGalleryListsTheSavedStickerAndChoosingItOrANewCutOutReturnsTheFullPath() throws Exception {
        DiyStickerActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.diysicker_grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The empty-state hint stays invisible while at least one saved sticker is listed.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.diysticker_init).getVisibility());

        View tile = tile(activity, 1);
        tap(grid, tile.getX() + tile.getWidth() / 2f, tile.getY() + tile.getHeight() / 2f);
        assertTrue(activity.isFinishing());
        // Choosing a tile finishes with RESULT_NONE and a one-item list holding the full path, not
        // the small one.
        assertEquals(DiyStickerActivity.RESULT_NONE, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(full.getPath()), shadowOf(activity).getResultIntent().getStringArrayListExtra("data"));

        activity = Robolectric.buildActivity(DiyStickerActivity.class).setup().get();
        // A result from the cut-out screen (request 4132, RESULT_CODE) is passed on as a one-item
        // list holding its "data" path.
        activity.onActivityResult(4132, DiyConstructStickerActivity.RESULT_CODE, new Intent().putExtra("data", "/cut.png"));
        assertEquals(Arrays.asList("/cut.png"), shadowOf(activity).getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void aLongPressThenTheDeleteIconRemovesBothFilesAndATapBelowTheTilesCloses() throws Exception {
        DiyStickerActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.diysicker_grid);
        // The long press puts tiles into delete mode, so the next tap on the tile does not finish
        // the gallery.
        tile(activity, 1).findViewById(R.id.item_icon).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tile is looked up again after the idle, so the tap hits the view now bound at
        // position 1.
        View tile = tile(activity, 1);
        tap(grid, tile.getX() + tile.getWidth() / 2f, tile.getY() + tile.getHeight() / 2f);
        assertFalse(activity.isFinishing());

        tile.findViewById(R.id.item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(full.exists());
        assertFalse(small.exists());
        // After the delete only the add tile remains, and the empty-state hint shows.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.diysticker_init).getVisibility());

        // A tap 10 px above the grid's bottom edge lands below the tiles and closes the gallery.
        tap(grid, grid.getWidth() / 2f, grid.getHeight() - 10);
        assertTrue(activity.isFinishing());
    }

    /** The editor's clip item, the gallery's add tile, a photo picked, a shape cut and saved: a sticker on the canvas. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShapeCutFromAPhotoThroughTheClipItemLandsOnTheEditorsCanvas() throws Exception {
        // Gallery.install and the granted storage permissions let the pick flow read the red photo
        // added under DCIM/Camera.
        Gallery.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri red = Gallery.add("DCIM/Camera/r.png", 100, 400, Color.RED, true);
        EditImageDrawActivity editor = new HomeMagicCollageActivityTest().pickAndEdit(R.id.collageiv, red);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // The test waits until every puzzle layout has a bitmap, so the sticker count taken next
        // is a stable baseline.
        waitFor(() -> collage.getPuzzle() != null
                && collage.getPuzzle().getLayouts().stream().allMatch(l -> l.getBitmap() != null));
        int stickers = collage.getSurfaceView().getStickersCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        editor.onBottomItemClicked(editor.getString(R.string.bottom_7clip));
        shadowOf(Looper.getMainLooper()).idle();
        // The clip item starts the gallery for a result; its intent builds the gallery so the
        // result can be routed back to the editor.
        ShadowActivity.IntentForResult clip = shadowOf(editor).getNextStartedActivityForResult();
        DiyStickerActivity gallery = Robolectric.buildActivity(DiyStickerActivity.class, clip.intent).setup().get();

        // The add tile starts a photo pick for a result, which is answered with RESULT_OK and the
        // red photo's URI.
        tile(gallery, 0).findViewById(R.id.item_icon).performClick();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(red));
        // once the photo has loaded, the cut-out screen opens on it
        waitFor(() -> DiyConstructStickerActivity.class.getName().equals(
                shadowOf(gallery).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult cut = shadowOf(gallery).getNextStartedActivityForResult();
        DiyConstructStickerActivity construct = Robolectric.buildActivity(DiyConstructStickerActivity.class, cut.intent).setup().get();
        NewCutoutLayout cutout = construct.findViewById(R.id.layout_cutout_new);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        construct.findViewById(R.id.btn_shape).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shapes = (RecyclerView) ((ViewGroup) construct.findViewById(R.id.temptype_ll)).getChildAt(0);
        // Position 2 is the diamond, the same shape the cut-out screen's own test checks.
        shapes.findViewHolderForAdapterPosition(2).itemView.performClick();
        // the diamond lies on the photo once it is in
        waitFor(() -> !cutout.isEmpty());
        construct.findViewById(R.id.btn_cutout).performClick();
        waitFor(construct::isFinishing);

        // Results are relayed by hand in reverse order: from the cut-out screen to the gallery,
        // then from the gallery to the editor, each with the intent it was started with. The test
        // ends once the editor's sticker count is the baseline plus one.
        shadowOf(gallery).receiveResult(cut.intent, shadowOf(construct).getResultCode(), shadowOf(construct).getResultIntent());
        shadowOf(editor).receiveResult(clip.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        waitFor(() -> collage.getSurfaceView().getStickersCount() == stickers + 1);
    }
}
