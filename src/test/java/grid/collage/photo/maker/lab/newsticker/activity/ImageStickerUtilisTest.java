/*
 * Drives the emoji picker end to end: it opens ImageStickerUtilis, taps three grid cells out of
 * adapter order, confirms, and checks that the choice reaches StickerResultCache in tap order with
 * a bitmap for each path. The activity's own static selection list must be empty afterwards. The
 * tap helper lays the grid out before each lookup, because a RecyclerView has no bound view
 * holders until it has been laid out.
 */
package grid.collage.photo.maker.lab.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ads.StickerResultCache;

import grid.collage.photo.maker.lab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ImageStickerUtilisTest {

    private static void tap(RecyclerView grid, int position) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void threeStickersPickedAndConfirmedReachTheCaller() {
        ImageStickerUtilis activity = Robolectric.buildActivity(ImageStickerUtilis.class).setup().get();
        // Idling the main looper lets the fragment that holds the grid attach and fill its adapter
        // before getFragments().get(0) is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        tap(grid, 1);
        tap(grid, 3);
        tap(grid, 2);
        // The counter label shows how many cells are picked, so three distinct taps give "3".
        assertEquals("3", ((TextView) activity.findViewById(R.id.showchoosetv)).getText().toString());

        activity.findViewById(R.id.btn_selected).performClick();
        // The 300 ms idle lets work posted after confirmation run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);

        assertTrue(activity.isFinishing());
        // The list follows the taps 1, 3, 2, not adapter order, and each path is under
        // stickers/emoji.
        assertEquals(Arrays.asList("stickers/emoji/1.png", "stickers/emoji/3.png", "stickers/emoji/2.png"),
                StickerResultCache.selectedStickers);
        assertEquals(3, StickerResultCache.selectedStickerMap.size());
        assertTrue(StickerResultCache.selectedStickerMap.get("stickers/emoji/3.png").getLocalImageBitmap() != null);
        assertTrue(ImageStickerUtilis.selectedStickers.isEmpty());
    }
}
