/*
 * Checks that the share preview screen loads a saved picture scaled to the screen's width rather
 * than its height. The test writes a tall red JPEG to the cache directory and passes its path as
 * the "shareUri" extra. It then waits until the photo view has a drawable, and checks that
 * drawable's width and the colour at its centre.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import grid.collage.photo.maker.lab.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The qualifiers give a 360 x 640 px screen, since at mdpi 1 dp is 1 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShareFXImageTwoActivityTest {

    @Test
    public void opensSavedFileFittedToScreenWidth() throws Exception {
        // The 1440 x 3000 size tells the two fits apart. Fitting the width of 360 divides by 4 and
        // gives 360 x 750. Fitting the height of 640 would make it about 307 px wide.
        Bitmap saved = Bitmap.createBitmap(1440, 3000, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareFXImageTwoActivity.class).putExtra("shareUri", file.getPath());
        ShareFXImageTwoActivity activity = Robolectric.buildActivity(ShareFXImageTwoActivity.class, intent).setup().get();
        ImageView photo = activity.findViewById(R.id.SharePhoto);
        // Polls for up to 500 rounds, about five seconds. Each round drains the main looper and
        // sleeps, because the drawable can arrive only after later main-thread work.
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The cast assumes the screen sets a BitmapDrawable. Any other drawable type fails here
        // with a ClassCastException.
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // loaded for the screen's width (360 px), not for its height
        assertEquals(360, shown.getWidth());
        // Pixel (180, 375) is the centre of the 360 x 750 result. The tolerance of 4 absorbs JPEG
        // colour error.
        assertEquals(255, Color.red(shown.getPixel(180, 375)), 4);
        assertEquals(0, Color.green(shown.getPixel(180, 375)), 4);
    }
}
