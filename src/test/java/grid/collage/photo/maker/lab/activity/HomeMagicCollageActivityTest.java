/*
 * Robolectric tests that start from HomeMagicCollageActivity, press a home tile, and follow each
 * started intent with next to build the screen it names. Each test then checks the outcome: the
 * picked photos in the editor's puzzle, or the colours of the picture the share screen saves.
 * setUp installs a fresh Gallery with three 400x400 photos, red, green and blue, with date_added
 * 100, 200 and 300. Tests pick photos by those URIs. Image loading and saving finish off the main
 * thread, so waitFor and Gallery.page poll: they sleep real time and advance the paused main
 * looper until a condition holds.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import com.ads.Puzzle;
import grid.collage.photo.maker.lab.stickers.activity.ListHotStickerActivity;
import grid.collage.photo.maker.lab.stickers.activity.ShopListStickerActivity;
import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;
import grid.collage.photo.maker.lab.view.CollageOperationView;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Home's jobs, driven from home through the screens they open, over a gallery of three coloured photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeMagicCollageActivityTest {
    /**
     * Content URIs of the three gallery photos, reassigned by setUp before every test.
     */
    private Uri red, green, blue;

    @Before
    public void setUp() throws Exception {
        // This must come before add, which inserts into the table that install's provider creates.
        Gallery.install();
        // The grants let the app's runtime permission checks pass without showing a request
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        red = Gallery.add("DCIM/Camera/r.png", 100, 400, Color.RED, true);
        green = Gallery.add("DCIM/Camera/g.png", 200, 400, Color.GREEN, true);
        blue = Gallery.add("DCIM/Camera/b.png", 300, 400, Color.BLUE, true);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each sleeping 20 ms of real time and advancing the main looper clock
        // by 100 ms. That is about 6 s of wall time and 30 s of simulated time. The final assert
        // reports a timeout as a failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen the activity started, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity pops the intent, so each started screen can be taken only once.
        // If nothing was started, the null intent fails on the next line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built from the same intent, so it gets the extras the previous screen
        // sent. setup runs create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home, a tile, the picker with the photos tapped, next: the editor. */
    public EditImageDrawActivity pickAndEdit(int tile, Uri... photos) throws Exception {
        HomeMagicCollageActivity home = Robolectric.buildActivity(HomeMagicCollageActivity.class).setup().get();
        // The tile id picks the mode the picker and editor open in, e.g. R.id.collageiv for a
        // collage.
        home.findViewById(tile).performClick();
        SelectImageActivity picker = next(home, SelectImageActivity.class);
        // Page 0 of the picker's pager is the grid of all photos. The photos are tapped in the
        // order given.
        GridView all = Gallery.page(picker, 0);
        for (Uri photo : photos) {
            Gallery.tap(all, photo);
        }
        picker.findViewById(R.id.gallery_next).performClick();
        // Advances the clock so delayed work posted by the next button runs before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return next(picker, EditImageDrawActivity.class);
    }

    @Test
    public void collageOfThreePhotosChangesTemplateAndIsSavedWithTheirColours() throws Exception {
        EditImageDrawActivity editor = pickAndEdit(R.id.collageiv, red, green, blue);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // Waits until the puzzle has three layouts and every layout has its decoded bitmap.
        waitFor(() -> collage.getPuzzle() != null && collage.getPuzzle().getLayouts().size() == 3
                && collage.getPuzzle().getLayouts().stream().allMatch(l -> l.getBitmap() != null));
        Puzzle first = collage.getPuzzle();
        for (ImageLayout layout : first.getLayouts()) {
            // Only membership is checked, not which photo sits in which cell.
            assertTrue(Arrays.asList(red, green, blue).contains(layout.getOriImageUri()));
        }

        RecyclerView templates = editor.findViewById(R.id.icon_list_view);
        // The RecyclerView creates no item views until it is measured and laid out. Forcing
        // 720x160 px lets getChildAt(1), the second template, exist.
        templates.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        templates.layout(0, 0, 720, 160);
        templates.getChildAt(1).performClick();
        // first is compared by reference, so the wait ends only once a new puzzle object has fully
        // loaded its three bitmaps.
        waitFor(() -> collage.getPuzzle() != first && collage.getPuzzle().getLayouts().size() == 3
                && collage.getPuzzle().getLayouts().stream().allMatch(l -> l.getBitmap() != null));
        assertNotSame(first.getName(), collage.getPuzzle().getName());

        // Lets delayed main-thread work settle before share is pressed, so the saved picture is
        // the final one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_share).performClick();
        // All three colours must show in the saved collage.
        assertColours(saved(editor), true, true, true);
    }

    /** The picture the share screen saves once the screen sharing it has opened it. */
    static Bitmap saved(Activity from) throws Exception {
        // Takes and builds the share screen the caller started. The file check below then waits
        // for the saved IMG_ file.
        next(from, ShareFxActivity.class);
        // The app's save folder under Robolectric's external storage root.
        File folder = new File(Environment.getExternalStorageDirectory(), "WonderCollage");
        // listFiles returns null while the folder doesn't exist, so that case is checked before
        // the length. The wait ends when exactly one IMG_ file is there.
        waitFor(() -> folder.listFiles((dir, name) -> name.startsWith("IMG_")) != null
                && folder.listFiles((dir, name) -> name.startsWith("IMG_")).length == 1);
        return BitmapFactory.decodeFile(folder.listFiles((dir, name) -> name.startsWith("IMG_"))[0].getPath());
    }

    /** Whether the picture holds red, green and blue areas as expected. */
    static void assertColours(Bitmap saved, boolean... expected) {
        // Slot 0 is red, slot 1 is green and slot 2 is blue.
        boolean[] seen = new boolean[3];
        // Samples every 8th pixel in both directions, e.g. 2,500 samples on a 400x400 picture. A
        // sample counts for a colour when that channel is above 200 and the other two are below
        // 50, so pure Color.RED (255,0,0) counts but white or blends don't.
        for (int y = 0; y < saved.getHeight(); y += 8) {
            for (int x = 0; x < saved.getWidth(); x += 8) {
                int c = saved.getPixel(x, y);
                seen[0] |= Color.red(c) > 200 && Color.green(c) < 50 && Color.blue(c) < 50;
                seen[1] |= Color.green(c) > 200 && Color.red(c) < 50 && Color.blue(c) < 50;
                seen[2] |= Color.blue(c) > 200 && Color.red(c) < 50 && Color.green(c) < 50;
            }
        }
        // Comparing strings makes a failure show both arrays, e.g. "[true, false, true]" against
        // "[true, true, true]".
        assertEquals(Arrays.toString(expected), Arrays.toString(seen));
    }

    @Test
    public void splashOpensHomeAfterItsDelay() {
        InitialStartActivity splash = Robolectric.buildActivity(InitialStartActivity.class).setup().get();
        // After 1 s nothing has started, but by 4 s home has, so the splash delay lies between
        // those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(splash, HomeMagicCollageActivity.class);
        assertTrue(splash.isFinishing());
        // a splash left with back before its delay opens nothing
        ActivityController<InitialStartActivity> left = Robolectric.buildActivity(InitialStartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second splash is left with back and destroyed before its delay ends. Three more
        // seconds then pass, and it must not have started home.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void freeStyleShowsThePhotosAsMovablePicturesAndSavesThem() throws Exception {
        EditImageDrawActivity editor = pickAndEdit(R.id.freestyleiv, red, blue);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // In free style the photos become two DIY stickers on the surface view rather than puzzle
        // layouts.
        waitFor(() -> collage.getSurfaceView().getDiyStickers().size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_share).performClick();
        // Red and blue were picked, so green must be absent.
        assertColours(saved(editor), true, false, true);
    }

    @Test
    public void editOpensTheEditorOnThePickedPhotoAndSavesIt() throws Exception {
        HomeMagicCollageActivity home = Robolectric.buildActivity(HomeMagicCollageActivity.class).setup().get();
        home.findViewById(R.id.editiv).performClick();
        SelectImageActivity picker = next(home, SelectImageActivity.class);
        // In edit mode a single tap on a photo opens the editor directly, with no press of the
        // next button.
        Gallery.tap(Gallery.page(picker, 0), green);
        EditImageDrawActivity editor = next(picker, EditImageDrawActivity.class);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        waitFor(() -> collage.getPuzzle() != null && collage.getPuzzle().getLayouts().size() == 1
                && collage.getPuzzle().getLayouts().get(0).getBitmap() != null);
        // The lone layout must come from the tapped green photo's URI.
        assertEquals(green, collage.getPuzzle().getLayouts().get(0).getOriImageUri());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_share).performClick();
        assertColours(saved(editor), false, true, false);
    }

    @Test
    public void mirrorShowsThePickedPhotoAndSavesIt() throws Exception {
        HomeMagicCollageActivity home = Robolectric.buildActivity(HomeMagicCollageActivity.class).setup().get();
        home.findViewById(R.id.mirroriv).performClick();
        SelectImageActivity picker = next(home, SelectImageActivity.class);
        Gallery.tap(Gallery.page(picker, 0), blue);
        // The mirror tile leads to ReflectionTPActivity instead of the editor.
        ReflectionTPActivity mirror = next(picker, ReflectionTPActivity.class);
        View canvas = mirror.findViewById(R.id.mirror_operation);
        // The mirror canvas only becomes visible after the photo has loaded.
        waitFor(() -> canvas.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mirror.findViewById(R.id.btn_share).performClick();
        // Runs work posted by the share click before the saved file is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertColours(saved(mirror), false, false, true);
    }

    @Test
    public void cameraCaptureOpensTheEditorWithIt() throws Exception {
        HomeMagicCollageActivity home = Robolectric.buildActivity(HomeMagicCollageActivity.class).setup().get();
        home.findViewById(R.id.ll_camera).performClick();
        // The camera tile starts a capture intent instead of the picker. Its EXTRA_OUTPUT URI is
        // where the photo is expected.
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // capture writes the shot.png file that GalleryProvider.insert's rows point at, and serves
        // it under this URI.
        Gallery.capture(output, Color.RED);
        // The result carries no data intent, so the app must open the output URI it chose itself.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        // peekNextStartedActivity leaves the intent queued so next can take it below.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        EditImageDrawActivity editor = next(home, EditImageDrawActivity.class);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        waitFor(() -> collage.getPuzzle() != null && collage.getPuzzle().getLayouts().size() == 1
                && collage.getPuzzle().getLayouts().get(0).getBitmap() != null);
        // The editor's photo must be exactly the camera's output URI.
        assertEquals(output, collage.getPuzzle().getLayouts().get(0).getOriImageUri());
    }

    @Test
    public void settingsShareAppAndBackTwiceLeaves() {
        HomeMagicCollageActivity home = Robolectric.buildActivity(HomeMagicCollageActivity.class).setup().get();
        home.findViewById(R.id.btn_home_setting).performClick();
        // Settings is only checked as started. Home stays the activity under test, so its share
        // button is pressed next.
        next(home, SetingSZActivity.class);
        home.findViewById(R.id.shareiv).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(home.getPackageName()));

        // The first back press shows the home_back_first toast and keeps home open. The second one
        // finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.home_back_first), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void materialListsTheServersGroupsDownloadsOneAndAppliesItToACollage() throws Exception {
        // Starts a local resource server and points the static StickerGroupLoader.serverUrl at it,
        // so the store loads its groups from there. The finally block stops the server.
        server.ResourceServer files = server.ResourceServer.start(server.ResourceServer.FILES);
        try {
            com.ads.StickerGroupLoader.serverUrl = files.getUrl();
            HomeMagicCollageActivity home = Robolectric.buildActivity(HomeMagicCollageActivity.class).setup().get();
            home.findViewById(R.id.materialiv).performClick();
            ShopListStickerActivity store = next(home, ShopListStickerActivity.class);
            RecyclerView groups = store.findViewById(R.id.recycleView);
            // Group items appear only after the server's list has loaded.
            waitFor(() -> groups.getAdapter().getItemCount() > 0);
            groups.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            groups.layout(0, 0, 720, 1280);
            // Tapping the first group opens its sticker page.
            groups.getChildAt(0).performClick();
            ListHotStickerActivity page = next(store, ListHotStickerActivity.class);
            android.widget.TextView download = page.findViewById(R.id.download);
            // The first tap downloads the group, and its label reads "Apply" when the download is
            // done. The second tap applies the group and starts a screen carrying
            // "sticker_group_name".
            download.performClick();
            waitFor(() -> "Apply".contentEquals(download.getText()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            download.performClick();
            Intent back = shadowOf(page).getNextStartedActivity();
            String group = back.getStringExtra("sticker_group_name");

            // A home built from that intent goes straight to the picker, which next asserts.
            home = Robolectric.buildActivity(HomeMagicCollageActivity.class, back).setup().get();
            SelectImageActivity picker = next(home, SelectImageActivity.class);
            Gallery.tap(Gallery.page(picker, 0), red);
            picker.findViewById(R.id.gallery_next).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            EditImageDrawActivity editor = next(picker, EditImageDrawActivity.class);
            TabLayout tabs = editor.stickerView.findViewById(R.id.stickerGroup);
            // the installed groups load, before or after the editor opens the applied group
            for (int i = 0; i < 300 && tabs.getTabCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Two more simulated seconds let the editor finish opening the applied group.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The sticker panel must be open without any tap.
            assertEquals(View.VISIBLE, editor.findViewById(R.id.sticker_parent).getVisibility());
            java.util.List<String> names = new java.util.ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                names.add(String.valueOf(tabs.getTabAt(i).getText()));
            }
            // The failure message lists the tab names and the expected group.
            assertTrue(names + " " + group, names.contains(group));
            // the applied group's tab is the one shown, with its stickers on the page
            assertEquals(group, String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText()));
            android.support.v4.view.ViewPager pages = editor.stickerView.findViewById(R.id.stickerIcon);
            // The sticker pager must show the page of the selected tab.
            assertEquals(tabs.getSelectedTabPosition(), pages.getCurrentItem());
        } finally {
            // Stops the server even when an assert above has failed.
            files.stop();
        }
    }
}
