/*
 * Exercises the sticker-pack detail screen against a local ResourceServer. Setup points
 * StickerGroupLoader at the server and sets Downloader's Wi-Fi flag so downloads may run; teardown
 * stops the server. Each test opens NewCarouselActivity for one pack name given in the "typeEnum"
 * extra. It then checks a free pack (title, count, preview, files fetched, refresh result), a paid
 * pack (price shown, nothing started or written) and an ad-locked pack (wait screen, cancelled
 * versus rewarded result, unlocked afterwards). Downloads finish off the main thread, so the tests
 * poll the file system and idle the looper in turn.
 */
package grid.collage.photo.maker.lab.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ads.Downloader;
import com.ads.StickerGroupLoader;
import com.moj.sdk.adsdk.TapAd;

import grid.collage.photo.maker.lab.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.TimeUnit;

import server.ResourceServer;

@RunWith(RobolectricTestRunner.class)
public class NewCarouselActivityTest {
    private ResourceServer server;

    @Before
    public void startServer() throws Exception {
        server = ResourceServer.start(ResourceServer.FILES);
        // These static fields are written before any activity is built, so every load in the test
        // sees this server and the Wi-Fi flag.
        StickerGroupLoader.serverUrl = server.getUrl();
        Downloader.wifiConnected = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static NewCarouselActivity open(String pack) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCarouselActivity.class).putExtra("typeEnum", pack);
        return Robolectric.buildActivity(NewCarouselActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 300 times at 20 ms (about 6 s) for the file, then idles the main looper 20 more
     * times over about 400 ms so callbacks posted after the write run. It never fails on a timeout
     * and leaves that to the asserts that follow.
     */
    private static void waitUntil(File file) throws InterruptedException {
        for (int i = 0; i < 300 && !file.exists(); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFreePackPageShowsItsJsonDataAndDownloadsThePackFromTheServer() throws Exception {
        NewCarouselActivity activity = open("cartoon");
        assertEquals("Cartoon", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        assertEquals("2 stickers", ((TextView) activity.findViewById(R.id.number)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rcy)).getAdapter().getItemCount());
        // The preview is written under externalStoragePath/.collage/preview before the pack
        // download is started by the button.
        waitUntil(new File(NewCarouselActivity.externalStoragePath + "/.collage/preview/cartoon.png"));

        activity.findViewById(R.id.bt_down).performClick();
        File pack = new File(Downloader.getPackagePath("cartoon"));
        // 2.png is the file waited for, and 1.png is then only checked for existence in the same
        // pack folder.
        waitUntil(new File(pack, "2.png"));

        assertTrue(new File(pack, "1.png").exists());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_down).getVisibility());
        assertTrue(activity.refreshed);
        activity.findViewById(R.id.banner_back).performClick();
        // Once refreshed is set, the back banner returns result code 1004 with "refresh" true.
        assertEquals(1004, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("refresh", false));
    }

    @Test
    public void aPaidPackStaysLockedWhenItsPriceIsTapped() throws Exception {
        NewCarouselActivity activity = open("flower");
        // For a paid pack the download button is hidden and the price sits in tv_free.
        assertEquals(View.GONE, activity.findViewById(R.id.bt_down).getVisibility());
        assertEquals("$0.99", ((TextView) activity.findViewById(R.id.tv_free)).getText().toString());

        activity.findViewById(R.id.bt_free).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);

        // Tapping the price starts no activity and creates no pack folder, and bt_free stays
        // visible.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(Downloader.getPackagePath("flower")).exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_free).getVisibility());
    }

    @Test
    public void anAdLockedPackOpensOnlyAfterTheRewardedAd() throws Exception {
        NewCarouselActivity activity = open("easter");
        activity.findViewById(R.id.bt_free).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        Intent wait = shadowOf(activity).getNextStartedActivity();
        // The ad-locked pack starts a wait screen whose "shop" extra carries the pack name
        // upper-cased.
        assertEquals("EASTER", wait.getStringExtra("shop"));

        // The first launch of the wait screen has no reward granted; after a second, back gives
        // RESULT_CANCELED.
        ActivityController<ToloadUtilsActivity> noAd = Robolectric.buildActivity(ToloadUtilsActivity.class, wait).setup();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        noAd.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noAd.get()).getResultCode());

        // grantNextReward is called first, so the next launch of the same intent finishes by
        // itself with result 1002.
        TapAd.grantNextReward();
        ToloadUtilsActivity rewarded = Robolectric.buildActivity(ToloadUtilsActivity.class, wait).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rewarded.isFinishing());
        assertEquals(1002, shadowOf(rewarded).getResultCode());

        // The result is passed back by hand with request 1001 and result 1002. The pack then hides
        // bt_free and stores false under "EASTER" in the preferences file of that name, because
        // the assert's default of true would otherwise pass through.
        activity.onActivityResult(1001, 1002, new Intent());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_free).getVisibility());
        assertFalse(activity.getSharedPreferences("EASTER", 0).getBoolean("EASTER", true));
    }
}
