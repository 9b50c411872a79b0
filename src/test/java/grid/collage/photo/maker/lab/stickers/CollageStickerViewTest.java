/*
 * Tests the editor's sticker panel CollageStickerView with native graphics. setUp writes one
 * downloaded group "party", a single green PNG, under StickerRepository's install dir. It builds
 * the panel with a listener that records picks, loads the repository and hands its stickers to the
 * panel in the load callback, then shows the panel. The tests check the tab order (shipped groups,
 * then downloaded ones), that tabs and setStickerGroupSelected move the pager, that a tap hands
 * over a StickerItem whose bitmap is read from assets or files, and that the close and store
 * buttons reach their targets.
 */
package grid.collage.photo.maker.lab.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.AdEventListener;
import com.ads.LocalSticker;
import com.ads.StickerGroup;
import com.ads.StickerItem;
import com.ads.StickerRepository;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.stickers.adapter.CollageBarStickerViewItemAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageStickerViewTest {
    /**
     * LOVE_RED is the colour expected at the sampled pixels of the shipped love stickers;
     * PARTY_GREEN is the fill written into the party PNG.
     */
    private static final int LOVE_RED = 0xFFE53935;
    private static final int PARTY_GREEN = 0xFF43A047;

    private Activity activity;
    private CollageStickerView panel;
    /**
     * Every sticker the panel hands to its selection listener, in the order of the taps.
     */
    private final List<StickerItem> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A group the store downloaded: its folder under the install dir, one PNG.
        File party = new File(StickerRepository.getInstallDir(activity), "party");
        // mkdirs comes before the write because FileOutputStream does not create missing parent
        // folders.
        party.mkdirs();
        Bitmap green = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        green.eraseColor(PARTY_GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(party, "1.png"))) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As the editor builds it: the panel, its listeners, the data loaded and shown.
        final StickerRepository data = new StickerRepository(activity);
        panel = new CollageStickerView(activity);
        panel.setOnBarViewItemClickListener(new CollageBarStickerViewItemAdapter.OnStickerSelectedListener() {
            @Override
            public void onStickerSelected(StickerItem sticker) {
                picked.add(sticker);
            }
        });
        data.load(new AdEventListener() {
            @Override
            public void onAdEvent() {
                panel.setAdapterData(data.getStickers());
            }

            @Override
            public void onAdEventCode(int code) {
            }

            @Override
            public void onAdFailure(Error e) {
                // Rethrowing makes a load failure fail setUp instead of leaving an empty panel for
                // the tests.
                throw e;
            }
        });
        // The panel is refreshed, attached and idled so tabs and pages exist before any test reads
        // them.
        panel.refreshView();
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page the pager shows once its scroll has run (drawing moves a scroll on). */
    private RecyclerView shownPage() {
        // Waits a second, draws twice into an offscreen bitmap and idles, then returns the child
        // whose left edge equals the pager's scrollX, which is the page actually on screen. If no
        // child lines up it throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap screen = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(screen));
        panel.draw(new Canvas(screen));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < panel.stickerIcon.getChildCount(); i++) {
            View page = panel.stickerIcon.getChildAt(i);
            if (page.getLeft() == panel.stickerIcon.getScrollX()) {
                return (RecyclerView) page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static int centre(View item) {
        // Samples the middle pixel of an item's icon; the icon drawable must be a BitmapDrawable
        // or the cast throws.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.icon)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void listsShippedGroupsThenDownloadedOnes() {
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < panel.stickerGroup.getTabCount(); i++) {
            tabs.add(String.valueOf(panel.stickerGroup.getTabAt(i).getText()));
        }
        // Three shipped groups come first, then "party" read from the install dir. Page 0, emoji,
        // holds 4 items.
        assertEquals(java.util.Arrays.asList("emoji", "love", "star", "party"), tabs);
        assertEquals(0, panel.stickerIcon.getCurrentItem());
        assertEquals(4, shownPage().getAdapter().getItemCount());

        // The downloaded group is read from its files, its icon and picture from the same PNG.
        panel.setStickerGroupSelected("party");
        RecyclerView page = shownPage();
        assertEquals(1, page.getAdapter().getItemCount());
        // The group has a single item, so child 0 is that item.
        page.getChildAt(0).performClick();
        StickerItem sticker = picked.get(0);
        assertTrue(sticker.isOnline());
        assertEquals(PARTY_GREEN, sticker.getLocalImageBitmap().getPixel(5, 5));
    }

    @Test
    public void tabShowsItsGroupAndATapHandsTheStickerOn() {
        // The TabLayout's first child is its tab strip, and strip child 1 is the love tab, so
        // clicking it moves the pager to item 1.
        ViewGroup tabStrip = (ViewGroup) panel.stickerGroup.getChildAt(0);
        tabStrip.getChildAt(1).performClick();
        assertEquals(1, panel.stickerIcon.getCurrentItem());
        RecyclerView page = shownPage();
        assertEquals(4, page.getChildCount());
        assertEquals(LOVE_RED, centre(page.getChildAt(0)));

        page.getChildAt(2).performClick();
        assertEquals(1, picked.size());
        StickerItem sticker = picked.get(0);
        // The editor places only LocalSticker items; shipped ones read from the assets.
        assertTrue(sticker instanceof LocalSticker);
        assertFalse(sticker.isOnline());
        // Child 2 maps to 3.png because file names count from 1.
        assertEquals("stickers/love/3.png", sticker.getImageFileName());
        assertEquals(LOVE_RED, sticker.getLocalImageBitmap().getPixel(32, 40));
    }

    @Test
    public void closeAndStoreButtonsReachTheirTargets() {
        final List<View> closed = new ArrayList<>();
        panel.setOnStickerItemClickListener(new CollageStickerView.StickerClickListener() {
            @Override
            public void onStickerItemClick(View v) {
                closed.add(v);
            }
        });
        // The close control passes itself as the view argument, which assertSame checks by
        // identity.
        panel.rl_cancle.performClick();
        assertSame(panel.rl_cancle, closed.get(0));

        panel.findViewById(R.id.stickerStore).performClick();
        // The store button starts ShopListStickerActivity, compared by class name.
        assertEquals("grid.collage.photo.maker.lab.stickers.activity.ShopListStickerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
