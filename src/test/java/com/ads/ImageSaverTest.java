/*
 * Checks that ImageSaver writes a bitmap as JPEG and as PNG into the app folder on external
 * storage and reports the path and URI. It also checks that a write that cannot happen reaches the
 * error callback instead. Saving reports through a callback, so each call gets a fresh Result
 * whose latch the test waits on.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "WonderCollage");

    /** What the callback was told. */
    private static class Result implements SaveCallback {
        /**
         * Counted down by either callback, so await() returns for success and failure alike. The
         * latch also makes the fields written on the callback's thread visible after await().
         */
        final CountDownLatch done = new CountDownLatch(1);
        String path;
        Uri uri;
        Exception error;

        @Override
        public void onSaved(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
            done.countDown();
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails the test if neither callback arrives within 10 seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void writesJpegAndPngIntoAppFolder() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Left half red, right half blue, so a saved image with swapped or lost halves is caught.
        for (int x = 20; x < 40; x++) for (int y = 0; y < 20; y++) picture.setPixel(x, y, Color.BLUE);

        for (Bitmap.CompressFormat format : new Bitmap.CompressFormat[]{Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.PNG}) {
            Result result = new Result();
            ImageSaver.save(activity, picture, SaveDirectory.APPDIR, format, result);
            result.await();
            assertNull(result.error);
            File file = new File(result.path);
            assertEquals(folder, file.getParentFile());
            assertEquals(Uri.fromFile(file), result.uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap saved = BitmapFactory.decodeFile(result.path, options);
            // The decoder sets outMimeType from the file's content, so this checks the format
            // actually written.
            assertEquals(format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg", options.outMimeType);
            assertEquals(40, saved.getWidth());
            assertEquals(20, saved.getHeight());
            // Both samples sit well inside their halves, away from the seam at x 20 where JPEG
            // blurs colours. assertClose allows up to 7 per channel of loss.
            assertClose(Color.RED, saved.getPixel(8, 10));
            assertClose(Color.BLUE, saved.getPixel(32, 10));
        }
    }

    @Test
    public void failedWriteReachesCallback() throws Exception {
        // a file where the folder should be: nothing can be written into it
        folder.getParentFile().mkdirs();
        // Fails if the folder already exists, because createNewFile then returns false.
        assertTrue(folder.createNewFile());
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Result result = new Result();
        ImageSaver.save(activity, picture, SaveDirectory.APPDIR, Bitmap.CompressFormat.JPEG, result);
        result.await();
        assertNotNull(result.error);
        // No path is reported when the save failed.
        assertNull(result.path);
    }

    private static void assertClose(int expected, int actual) {
        // The failure message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
