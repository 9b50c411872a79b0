package grid.collage.photo.maker.lab.stickers.diy_sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ads.TempImageStore;

import grid.collage.photo.maker.lab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiyStickerActivityTest {
    private final File root = new File(Environment.getExternalStorageDirectory(), "WonderCollage");
    private final File full = new File(root, ".diysticker/diy_1.png");
    private final File small = new File(root, ".diysticker_small/diy_1.png");

    /** The gallery over one saved sticker (as the cut-out screen saves it) and an empty leftover file. */
    private DiyStickerActivity open() throws Exception {
        TempImageStore.save(small.getPath(), full.getPath(), Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        assertTrue(new File(root, ".diysticker_small/diy_0.png").createNewFile());
        DiyStickerActivity activity = Robolectric.buildActivity(DiyStickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View tile(DiyStickerActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.diysicker_grid)).findViewHolderForAdapterPosition(position).itemView;
    }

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
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.diysticker_init).getVisibility());

        View tile = tile(activity, 1);
        tap(grid, tile.getX() + tile.getWidth() / 2f, tile.getY() + tile.getHeight() / 2f);
        assertTrue(activity.isFinishing());
        assertEquals(DiyStickerActivity.RESULT_NONE, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(full.getPath()), shadowOf(activity).getResultIntent().getStringArrayListExtra("data"));

        activity = Robolectric.buildActivity(DiyStickerActivity.class).setup().get();
        activity.onActivityResult(4132, DiyConstructStickerActivity.RESULT_CODE, new Intent().putExtra("data", "/cut.png"));
        assertEquals(Arrays.asList("/cut.png"), shadowOf(activity).getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void aLongPressThenTheDeleteIconRemovesBothFilesAndATapBelowTheTilesCloses() throws Exception {
        DiyStickerActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.diysicker_grid);
        tile(activity, 1).findViewById(R.id.item_icon).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tile = tile(activity, 1);
        tap(grid, tile.getX() + tile.getWidth() / 2f, tile.getY() + tile.getHeight() / 2f);
        assertFalse(activity.isFinishing());

        tile.findViewById(R.id.item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(full.exists());
        assertFalse(small.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.diysticker_init).getVisibility());

        tap(grid, grid.getWidth() / 2f, grid.getHeight() - 10);
        assertTrue(activity.isFinishing());
    }
}
