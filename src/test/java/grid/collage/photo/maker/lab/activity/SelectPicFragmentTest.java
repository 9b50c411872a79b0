/*
 * Checks the pages of the photo pickers over a fake gallery of five files. Two are under
 * DCIM/Camera and two under Pictures/Shots, one of which is set up not to decode. The fifth is a
 * short banner that no page lists. The tests open SelectImageActivity or SingleImageEditActivity
 * with mode 1, isMore Yes and a limit of 20. They then read the pager adapter, the URIs each
 * page's GridView shows through the Gallery helper, and the static selection lists that taps fill.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.widget.adapters.GalleryMediaAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The photo picker's pages over a device gallery of four photos in two folders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPicFragmentTest {

    /**
     * URIs of the four listed photos, named by folder; broken is the one that fails to load.
     */
    private Uri camera1, camera2, shots1, broken;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        camera1 = Gallery.add("DCIM/Camera/a.png", 100, 400, 0, true);
        shots1 = Gallery.add("Pictures/Shots/b.png", 200, 400, 0, true);
        camera2 = Gallery.add("DCIM/Camera/c.png", 300, 400, 0, true);
        broken = Gallery.add("Pictures/Shots/d.png", 400, 400, 0, false);
        // a banner too low for the pages (300 px or less)
        Gallery.add("DCIM/Camera/e.png", 50, 200, 0, true);
    }

    private static <T extends FragmentActivity> T open(Class<T> picker) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), picker)
                .putExtra("start_activity_key", 1).putExtra("isMore", "Yes").putExtra("max_select_pic_key", 20);
        return Robolectric.buildActivity(picker, intent).setup().get();
    }

    @Test
    public void pagesListTheirFolderNewestFirstAndAllListsEveryPhoto() throws Exception {
        SelectImageActivity picker = open(SelectImageActivity.class);
        // Three pages: the page of all photos at index 0 and one page per folder, with Camera at
        // index 2.
        assertEquals(3, picker.pagerAdapter.getCount());
        assertEquals("Camera", picker.pagerAdapter.getPageTitle(2));
        // The page of all photos lists newest first, which here follows Gallery.add's second
        // argument from 400 down to 100; the banner is left out.
        assertEquals(Arrays.asList(broken, camera2, shots1, camera1), Gallery.uris(Gallery.page(picker, 0)));
        ((ViewPager) picker.findViewById(R.id.pager)).setCurrentItem(2);
        // The Camera page is made current and the looper idled, so its grid exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(camera2, camera1), Gallery.uris(Gallery.page(picker, 2)));
    }

    @Test
    public void tappedPhotosGoToTheSelectionAndAnUndecodableOneIsRefused() throws Exception {
        SelectImageActivity picker = open(SelectImageActivity.class);
        GridView all = Gallery.page(picker, 0);
        // Polls up to 200 times at 20 ms of real time until the broken photo is marked in the
        // static failedUris, so the tap on it below is refused.
        for (int i = 0; i < 200 && !GalleryMediaAdapter.failedUris.contains(broken); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Gallery.tap(all, camera1);
        Gallery.tap(all, shots1);
        assertEquals(Arrays.asList(camera1, shots1), SelectImageActivity.selectedUris);

        Gallery.tap(all, broken);
        assertEquals(picker.getString(R.string.imgload_faile), ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the two picks as they were, and next is still shown.
        assertEquals(2, SelectImageActivity.selectedUris.size());
        assertTrue(picker.findViewById(R.id.gallery_next).isShown());
    }

    @Test
    public void singleEditPickerListsTheSamePhotosAndHandsOverImageUris() throws Exception {
        SingleImageEditActivity picker = open(SingleImageEditActivity.class);
        GridView all = Gallery.page(picker, 0);
        assertEquals(Arrays.asList(broken, camera2, shots1, camera1), Gallery.uris(all));
        Gallery.tap(all, camera2);
        // SingleImageEditActivity keeps its own static selection list, separate from
        // SelectImageActivity's.
        assertEquals(Arrays.asList(camera2), SingleImageEditActivity.selectedUris);
    }
}
