/*
 * Gallery fakes the device's MediaStore for Robolectric tests and drives the photo picker's grid.
 * install registers GalleryProvider under the "media" authority, which creates a fresh in-memory
 * table, and clears static picker state. add and capture then write PNG files under the app's
 * files dir, put rows in that shared table, and register input-stream suppliers so the app's opens
 * of those URIs read the files. install must therefore run before add, which writes straight into
 * GalleryProvider.db. page waits for a pager page's grid to fill, uris maps its item ids to
 * content URIs, and tap clicks the item for a given URI.
 */
package grid.collage.photo.maker.lab.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;
import grid.collage.photo.maker.lab.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's gallery for the tests: a MediaStore provider over photos the test writes, and the picker's pages. */
public class Gallery {

    /** The host's MediaStore: image rows in SQLite; their files are opened through the resolver. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static so add can insert rows directly without the resolver. Each onCreate replaces it,
         * so rows from an earlier provider are gone.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null creates an in-memory database that lives only as long as this object.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, width INTEGER,"
                    + " height INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries on any other path return an empty cursor with the requested columns and
            // never touch the table.
            if (!uri.getPath().startsWith("/external/images/media")) {
                return new MatrixCursor(projection);
            }
            // The projection, selection, arguments and sort order go straight to SQLite, with no
            // grouping.
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports PNG, which matches the files that add and capture write.
            return "image/png";
        }

        /** A new row (the camera's output) gets a file the camera can write to. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The caller's values are not used. Every inserted row points at the same shot.png
            // path that capture writes, with 400x400 size and no _size or date_added.
            ContentValues row = new ContentValues();
            row.put("_data", new File(getContext().getFilesDir(), "DCIM/Camera/shot.png").getPath());
            row.put("width", 400);
            row.put("height", 400);
            // The new row id appended to the external images URI gives the URI handed back as the
            // camera's output, e.g. row 4 becomes .../images/media/4.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row));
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

    public static void install() {
        // Clears the static selection lists left by an earlier test, so each test starts with
        // nothing picked and no failed URIs.
        SelectImageActivity.selectedUris.clear();
        SingleImageEditActivity.selectedUris.clear();
        grid.collage.photo.maker.lab.widget.adapters.GalleryMediaAdapter.failedUris.clear();
        // Registering the provider runs onCreate, so each install starts from an empty images
        // table.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        resetLibraryState();
    }

    /** Library statics that outlive a Robolectric test: ButterKnife's click debounce and FileProvider's roots. */
    public static void resetLibraryState() {
        try {
            // Reflection sets ButterKnife's static debounce flag back on and empties
            // FileProvider's static root cache, so neither carries over from the previous test.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test at once instead of running on with
            // stale library state.
            throw new AssertionError(e);
        }
    }

    /** The camera's capture: a photo of one colour written into the row it was handed. */
    public static void capture(Uri row, int color) throws Exception {
        // This is the same path that insert stored in _data, so the file matches the row the
        // camera was given.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera/shot.png");
        // Creates DCIM/Camera on first use. The boolean result is ignored because the folder may
        // already exist.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        register(row, file);
    }

    private static void register(Uri uri, File file) {
        // The supplier opens a new stream on each call, so every read by the app starts at the
        // file's first byte. The checked IOException is rethrown unchecked because the lambda
        // can't throw it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** A 400 px wide photo of one colour (or a file that is no picture) added to the gallery. */
    public static Uri add(String path, long dateAdded, int height, int color, boolean decodable) throws Exception {
        // The path is relative to the app's files dir, e.g. "DCIM/Camera/r.png".
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (decodable) {
                Bitmap bitmap = Bitmap.createBitmap(400, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                // Undecodable files still get a row with a claimed width and height, so the app
                // lists them but can't decode them.
                out.write("not a picture".getBytes());
            }
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        // _size is always 200000, whatever the file's real length.
        row.put("_size", 200000);
        row.put("width", 400);
        row.put("height", height);
        row.put("date_added", dateAdded);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                GalleryProvider.db.insert("images", null, row));
        register(uri, file);
        return uri;
    }

    /** The grid of the pager's page at position once its photos are loaded. */
    public static GridView page(FragmentActivity picker, int position) throws InterruptedException {
        // This tag matches the name FragmentPagerAdapter gives its pages: "android:switcher:" plus
        // the pager id plus ":" plus the position.
        Fragment fragment = picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        GridView grid = fragment.getView().findViewById(R.id.grid);
        // Polls up to 100 times, sleeping 20 ms of real time and then running the main looper. The
        // sleep lets background loaders finish, and the idle delivers their results. After about 2
        // s the grid is returned even if it is still empty.
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }

    public static List<Uri> uris(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Treats adapter item ids as MediaStore row ids, so item id 2 maps to
            // .../external/images/media/2, the same form add returns.
            uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, adapter.getItemId(i)));
        }
        return uris;
    }

    public static void tap(GridView grid, Uri uri) {
        // The child view at the same index is clicked, so the URI's item must be among the grid's
        // laid-out children.
        int position = uris(grid).indexOf(uri);
        grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
        // Runs the click's posted main-thread work before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
