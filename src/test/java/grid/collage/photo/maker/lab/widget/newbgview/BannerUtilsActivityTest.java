/*
 * Drives BannerUtilsActivity for the candy background pack against a local ResourceServer that
 * serves the pack files. The test checks the page's title and count text and waits for the preview
 * image. It then stops the server so a download fails and the button becomes clickable again,
 * restarts it and downloads the pack. The waits poll the file system and idle the main looper in
 * turn, so posted results are handled before the checks.
 */
package grid.collage.photo.maker.lab.widget.newbgview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ads.ResourceDownloader;
import com.ads.StickerGroupLoader;

import grid.collage.photo.maker.lab.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.ResourceServer;

@RunWith(RobolectricTestRunner.class)
public class BannerUtilsActivityTest {
    private ResourceServer server;

    @Before
    public void startServer() throws Exception {
        server = ResourceServer.start(ResourceServer.FILES);
        // The URL changes each time a server starts, so it is set again after the restart below.
        StickerGroupLoader.serverUrl = server.getUrl();
        ResourceDownloader.wifiConnected = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theBackgroundPackPageShowsItsJsonDataAndDownloadsThePack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerUtilsActivity.class).putExtra("typeEnum", "candy");
        BannerUtilsActivity activity = Robolectric.buildActivity(BannerUtilsActivity.class, intent).setup().get();
        assertEquals("Candy", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        assertEquals("2 Background", ((TextView) activity.findViewById(R.id.number)).getText().toString());
        File preview = new File(BannerUtilsActivity.externalDir + "/.collage/preview/candy.png");
        // Waits at most 300 rounds of 20 ms, about 6 seconds, for the preview file; the loop does
        // not fail on timeout, the later checks do.
        for (int i = 0; i < 300 && !preview.exists(); i++) {
            Thread.sleep(20);
        }
        // Lets main-thread work posted by the preview load run before the server is stopped.
        shadowOf(Looper.getMainLooper()).idle();

        // with the server down the download fails, and the button can be tapped again
        server.stop();
        View button = activity.findViewById(R.id.bt_down);
        button.performClick();
        // Polls up to about 6 seconds for the failed download to make the button clickable again,
        // idling the looper each round so posted callbacks can run.
        for (int i = 0; i < 300 && !button.isClickable(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(button.isClickable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_down).getVisibility());
        server = ResourceServer.start(ResourceServer.FILES);
        StickerGroupLoader.serverUrl = server.getUrl();

        button.performClick();
        File pack = new File(ResourceDownloader.getSavedPath("candy"));
        // Waits for 2.png to appear in the pack folder, then idles the looper 20 more times over
        // about 400 ms so the main-thread work that follows the download runs before the checks.
        for (int i = 0; i < 300 && !new File(pack, "2.png").exists(); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // 1.png is checked too, so both backgrounds counted in the "2 Background" text are on
        // disk.
        assertTrue(new File(pack, "1.png").exists());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_down).getVisibility());
        assertTrue(activity.refreshed);
    }
}
