/*
 * Checks the sticker store end to end against a local ResourceServer. It covers listing groups,
 * downloading and installing a group until it appears in StickerRepository, failure when the
 * server is down, and the picker's Downloader writing packs where StickerNewFragment reads them.
 * Every task reports to a listener that appends progress integers, "success" or an Error to the
 * shared events list. awaitEnd polls the main looper until the last event is not a progress value.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ads.common.ContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import grid.collage.photo.maker.lab.newsticker.layout.StickerNewFragment;
import server.ResourceServer;

/** The store's group list and group downloads against the stand-in resource server. */
@RunWith(RobolectricTestRunner.class)
public class StickerDownloaderTest {
    /**
     * Started before each test and stopped after it; its URL is given to
     * StickerGroupLoader.serverUrl.
     */
    private ResourceServer server;
    /**
     * Holds progress integers, then "success" or an Error. Tests clear it between tasks so that
     * awaitEnd sees only the current task.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Set before the server and loaders start, so code that reads the holder finds a context.
        ContextHolder.context = RuntimeEnvironment.getApplication();
        server = ResourceServer.start(ResourceServer.FILES);
        StickerGroupLoader.serverUrl = server.getUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private TaskCallback recorder() {
        return new TaskCallback() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onError(Error error) {
                events.add(error);
            }

            @Override
            public void onProgress(int progress) {
                events.add(progress);
            }
        };
    }

    /** Runs the main looper until the task has ended (success or error). */
    private Object awaitEnd() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, before the task counts as not ended.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // An Integer is only progress; any other last event ends the task.
            if (!events.isEmpty() && !(events.get(events.size() - 1) instanceof Integer)) {
                return events.get(events.size() - 1);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("task did not end: " + events);
    }

    private StickerGroup loadGroup(String name) throws InterruptedException {
        StickerGroupLoader loader = new StickerGroupLoader(RuntimeEnvironment.getApplication());
        loader.loadGroups(recorder());
        assertEquals("success", awaitEnd());
        // Drops the listing's events so the next task starts from an empty list.
        events.clear();
        for (StickerGroup group : loader.getGroups()) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void aListedGroupDownloadsInstallsAndShowsInTheStickerPanel() throws Exception {
        StickerGroup cat = loadGroup("cat");
        assertEquals(4, cat.getCount());
        assertEquals(server.getUrl() + "groups/cat/stickers/", cat.getThumbs());
        assertFalse(StickerGroupStore.isDownloaded(cat));

        StickerDownloader.download(cat, recorder());
        assertEquals("success", awaitEnd());
        // The event just before "success" must be progress 100.
        assertEquals(100, events.get(events.size() - 2));
        assertTrue(StickerDownloader.isDownloaded(cat));
        // Download and install are separate steps: at this point the group is downloaded but not
        // yet installed.
        assertFalse(StickerDownloader.isInstalled(cat));
        events.clear();
        StickerDownloader.install(cat, recorder());
        assertEquals("success", awaitEnd());
        assertTrue(StickerGroupStore.isDownloaded(cat));

        StickerRepository repository = new StickerRepository(RuntimeEnvironment.getApplication());
        repository.load(new AdEventListener() {
            @Override
            public void onAdEvent() {
            }

            @Override
            public void onAdEventCode(int code) {
            }

            @Override
            public void onAdFailure(Error e) {
                // Rethrows, so a failed load fails the test.
                throw e;
            }
        });
        StickerGroup installed = null;
        for (StickerGroup group : repository.getStickers()) {
            if (group.getName().equals("cat")) {
                installed = group;
            }
        }
        assertNotNull(installed);
        assertEquals(4, installed.getStickers().size());
    }

    @Test
    public void withTheServerDownTheErrorReachesTheListenerAndNothingIsInstalled() throws Exception {
        StickerGroup cat = loadGroup("cat");
        // Stopped after listing, so the group is known but its files cannot be fetched.
        server.stop();

        StickerDownloader.download(cat, recorder());
        assertTrue(awaitEnd() instanceof Error);
        assertFalse(StickerDownloader.isDownloaded(cat));
        assertFalse(StickerDownloader.isInstalled(cat));
        assertFalse(StickerGroupStore.isDownloaded(cat));
        // The pack's folder is left empty, so a failed download leaves no partial file.
        assertEquals(0, StickerDownloader.getPackFile(cat).getParentFile().list().length);

        events.clear();
        new StickerGroupLoader(RuntimeEnvironment.getApplication()).loadGroups(recorder());
        // Listing groups also fails while the server is down.
        assertTrue(awaitEnd() instanceof Error);
    }

    @Test
    public void aPickerPackDownloadsWhereThePickerReadsItAndAFailedOneLeavesNothing() throws Exception {
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int current, int max) {
                // Converts to a percentage: 50 of 200 gives 25, and the last call before success
                // must give 100.
                events.add(current * 100 / max);
            }

            @Override
            public void onError() {
                events.add(new Error());
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }
        };
        // Downloader is a shared instance, so the listener is set again before each download.
        Downloader.getInstance(RuntimeEnvironment.getApplication()).setListener(listener).downloadPackage("cartoon");
        assertEquals("success", awaitEnd());
        assertEquals(100, events.get(events.size() - 2));
        List<String> stickers = StickerNewFragment.listStickers(RuntimeEnvironment.getApplication(), null, "cartoon");
        assertEquals(2, stickers.size());
        // The first listed sticker must load a bitmap from the downloaded files.
        assertNotNull(StickerNewFragment.newSticker(RuntimeEnvironment.getApplication(), stickers.get(0), false).getLocalImageBitmap());

        events.clear();
        Downloader.getInstance(RuntimeEnvironment.getApplication()).setListener(listener).downloadPackage("missing");
        assertTrue(awaitEnd() instanceof Error);
        assertTrue(StickerNewFragment.listStickers(RuntimeEnvironment.getApplication(), null, "missing").isEmpty());
        // A failed pack leaves neither listed stickers nor its zip file.
        assertFalse(new java.io.File(Downloader.getPackagePath("missing") + ".zip").exists());
    }
}
