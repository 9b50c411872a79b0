/*
 * Tests the image-edit demo screen against a fake MediaStore. setUp grants permissions, registers
 * the Gallery provider, writes the picture and builds the screen, in that order, for every test.
 * tap clicks a view and pops the intent the screen started. choose runs the real picture chooser
 * with that intent, clicks its first item and hands the result back. shown polls the preview until
 * its bitmap changes. The tests cover choosing, taking a photo, editing and saving, and editing
 * with no picture.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity;

import grid.collage.photo.maker.lab.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The image-edit demo screen over a gallery of one 400 x 200 picture, red on the left, blue on the right. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompileMainActivityTest {
    private CompileMainActivity screen;

    /** The host's MediaStore, holding the one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * The path is shared by the provider's rows and the tests that write the picture.
         */
        static final File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.png");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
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

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The picture must exist before the screen is built, since its path is what the provider
        // reports.
        writePicture(Gallery.picture.getPath());
        screen = Robolectric.buildActivity(CompileMainActivity.class).setup().get();
    }

    private static void writePicture(String path) throws Exception {
        // 400 x 200 red, with x 200 to 400 painted blue.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(picture).drawRect(200, 0, 400, 200, blue);
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Intent tap(int id) {
        screen.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The preview's picture once it differs from before (decoded off the main thread). */
    private Bitmap shown(Bitmap before) throws InterruptedException {
        ImageView preview = screen.findViewById(R.id.img);
        // This polls up to 300 × 10 ms, about three seconds, until the preview holds a bitmap
        // other than before. Passing null accepts any bitmap.
        for (int i = 0; i < 300 && (preview.getDrawable() == null
                || ((BitmapDrawable) preview.getDrawable()).getBitmap() == before); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Fails here if the poll ran out without the preview changing.
        assertNotSame(before, shown);
        return shown;
    }

    private static boolean isRed(int pixel) {
        // A loose test for red that tolerates resampling and blending.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private Bitmap choose() throws Exception {
        Intent started = tap(R.id.select_ablum);
        Activity chooser = Robolectric.buildActivity(SelectPictureActivity.class, started).setup().get();
        // The chooser's grid is expected as the first child of the content view.
        GridView grid = (GridView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(chooser.isFinishing());
        // Activities built on their own are not linked by Robolectric, so the chooser's result is
        // fed to the screen by hand.
        shadowOf(screen).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return shown(null);
    }

    @Test
    public void chosenPictureIsShown() throws Exception {
        Bitmap shown = choose();
        // The chosen picture is expected at its full 400 px width.
        assertEquals(400, shown.getWidth());
        assertTrue(isRed(shown.getPixel(100, 100)));
        assertEquals(Color.BLUE, shown.getPixel(300, 100));
    }

    @Test
    public void photoTakenIsShown() throws Exception {
        // A camera app is registered for ACTION_IMAGE_CAPTURE so the capture intent resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent started = tap(R.id.take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        // The test acts as the camera: it writes the picture at the path of the EXTRA_OUTPUT uri
        // and returns RESULT_OK with no data. The screen must therefore read the file it asked
        // for.
        writePicture(((Uri) started.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(Color.BLUE, shown(null).getPixel(300, 100));
    }

    @Test
    public void editedPictureIsWrittenAtTheOutputPathAndShown() throws Exception {
        Bitmap chosen = choose();
        Intent started = tap(R.id.edit_image);
        String output = started.getStringExtra("extra_output");
        Activity editor = Robolectric.buildActivity(EditImageActivity.class, started).setup().get();
        // The editor's buttons are found by their visible text, so a change to the wording breaks
        // these presses.
        press(editor, "Rotate");
        press(editor, "Save");
        shadowOf(screen).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // The saved file is expected at 200 x 400, the 400 x 200 picture turned a quarter.
        Bitmap saved = BitmapFactory.decodeFile(output);
        assertEquals(200, saved.getWidth());
        assertEquals(400, saved.getHeight());
        // a quarter turn clockwise: the left (red) half is now on top
        assertTrue(isRed(saved.getPixel(100, 100)));
        // Row 300 is in the lower half, which holds the former right, blue side.
        assertTrue(Color.blue(saved.getPixel(100, 300)) > 200);
        assertEquals(screen.getString(R.string.save_path, output), ShadowToast.getTextOfLatestToast());
        // Waits until the preview has replaced the chosen picture's bitmap.
        Bitmap shown = shown(chosen);
        // decoded at half size within the preview's bounds
        assertEquals(100, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertTrue(isRed(shown.getPixel(50, 50)));
    }

    /**
     * findViewsWithText matches text or content description containing the word, ignoring case.
     * The first match is clicked; with none, get(0) throws.
     */
    private static void press(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void editBeforeAnyPictureIsRefusedWithAMessage() {
        // No activity may start, and the refusal shows as a toast with this exact text.
        assertNull(tap(R.id.edit_image));
        assertEquals("Choose a picture first", ShadowToast.getTextOfLatestToast());
    }
}
