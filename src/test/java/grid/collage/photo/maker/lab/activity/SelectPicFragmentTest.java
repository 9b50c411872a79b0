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

    /** The host's MediaStore: image rows in SQLite; their files are opened through the resolver. */
    public static class GalleryProvider extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, width INTEGER,"
                    + " height INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!uri.getPath().startsWith("/external/images/media")) {
                return new MatrixCursor(projection);
            }
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Uri camera1, camera2, shots1, broken;

    @Before
    public void setUp() throws Exception {
        SelectImageActivity.selectedUris.clear();
        SingleImageEditActivity.selectedUris.clear();
        GalleryMediaAdapter.pickedUris.clear();
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        camera1 = addPhoto(new File(root, "DCIM/Camera/a.png"), 100, 400, true);
        shots1 = addPhoto(new File(root, "Pictures/Shots/b.png"), 200, 400, true);
        camera2 = addPhoto(new File(root, "DCIM/Camera/c.png"), 300, 400, true);
        broken = addPhoto(new File(root, "Pictures/Shots/d.png"), 400, 400, false);
        // a banner too low for the pages (300 px or less)
        addPhoto(new File(root, "DCIM/Camera/e.png"), 50, 200, true);
    }

    private static <T extends FragmentActivity> T open(Class<T> picker) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), picker)
                .putExtra("start_activity_key", 1).putExtra("isMore", "Yes").putExtra("max_select_pic_key", 20);
        return Robolectric.buildActivity(picker, intent).setup().get();
    }

    private static Uri addPhoto(File file, long dateAdded, int height, boolean decodable) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (decodable) {
                Bitmap.createBitmap(400, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write("not a picture".getBytes());
            }
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_size", 200000);
        row.put("width", 400);
        row.put("height", height);
        row.put("date_added", dateAdded);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                GalleryProvider.db.insert("images", null, row));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    /** The grid of the pager's page at position once its photos are loaded. */
    private static GridView page(FragmentActivity picker, int position) throws InterruptedException {
        Fragment fragment = picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        GridView grid = fragment.getView().findViewById(R.id.grid);
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }

    private static List<Uri> uris(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, adapter.getItemId(i)));
        }
        return uris;
    }

    private static void tap(GridView grid, Uri uri) {
        int position = uris(grid).indexOf(uri);
        grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesListTheirFolderNewestFirstAndAllListsEveryPhoto() throws Exception {
        SelectImageActivity picker = open(SelectImageActivity.class);
        assertEquals(3, picker.pagerAdapter.getCount());
        assertEquals("Camera", picker.pagerAdapter.getPageTitle(2));
        assertEquals(Arrays.asList(broken, camera2, shots1, camera1), uris(page(picker, 0)));
        ((ViewPager) picker.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(camera2, camera1), uris(page(picker, 2)));
    }

    @Test
    public void tappedPhotosGoToTheSelectionAndAnUndecodableOneIsRefused() throws Exception {
        SelectImageActivity picker = open(SelectImageActivity.class);
        GridView all = page(picker, 0);
        for (int i = 0; i < 200 && !GalleryMediaAdapter.pickedUris.contains(broken); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(all, camera1);
        tap(all, shots1);
        assertEquals(Arrays.asList(camera1, shots1), SelectImageActivity.selectedUris);

        tap(all, broken);
        assertEquals(picker.getString(R.string.imgload_faile), ShadowToast.getTextOfLatestToast());
        assertEquals(2, SelectImageActivity.selectedUris.size());
        assertTrue(picker.findViewById(R.id.gallery_next).isShown());
    }

    @Test
    public void singleEditPickerListsTheSamePhotosAndHandsOverImageUris() throws Exception {
        SingleImageEditActivity picker = open(SingleImageEditActivity.class);
        GridView all = page(picker, 0);
        assertEquals(Arrays.asList(broken, camera2, shots1, camera1), uris(all));
        tap(all, camera2);
        assertEquals(Arrays.asList(camera2), SingleImageEditActivity.selectedUris);
    }
}
