/*
 * Checks that the brush picker StickerImageBrush closes after one tap. The tapped cell's asset
 * path becomes the only entry in StickerResultCache.selectedStickers, with a loaded bitmap in
 * selectedStickerMap, and ImageStickerUtilis.selectedStickers stays empty.
 */
package grid.collage.photo.maker.lab.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ads.StickerResultCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StickerImageBrushTest {

    @Test
    public void aBrushStickerTappedIsHandedToTheCallerAndThePickerCloses() {
        StickerImageBrush activity = Robolectric.buildActivity(StickerImageBrush.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        // The grid is measured and laid out first, because a RecyclerView binds no holders before
        // layout. Adapter position 2 maps to the path ending in 2.png.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Collections.singletonList("brushsticker/tatoo/2.png"), StickerResultCache.selectedStickers);
        assertTrue(StickerResultCache.selectedStickerMap.get("brushsticker/tatoo/2.png").getLocalImageBitmap() != null);
        assertTrue(ImageStickerUtilis.selectedStickers.isEmpty());
    }
}
