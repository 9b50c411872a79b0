/*
 * Saves a bitmap through TempImageStore and loads it back under native graphics, so pixels are
 * really encoded and decoded. The first check uses the one-name overload. The second uses the
 * two-path overload, which the test expects to write a full-size copy and a smaller copy.
 */
package com.ads;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TempImageStoreTest {

    @Test
    public void givesBackWhatWasSaved() {
        // The picture is 400 x 100, green with one blue pixel in the far corner. Checking both
        // corners catches a load that crops or shifts the image.
        Bitmap picture = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        picture.setPixel(399, 99, Color.BLUE);
        TempImageStore.save("temp_store_test.png", picture);
        Bitmap back = TempImageStore.load("temp_store_test.png");
        assertEquals(Color.GREEN, back.getPixel(0, 0));
        assertEquals(Color.BLUE, back.getPixel(399, 99));

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String small = new File(dir, "small/s.png").getPath();
        String full = new File(dir, "full/s.png").getPath();
        // The small/ and full/ subdirectories of the cache directory are not created by the test
        // before this save.
        TempImageStore.save(small, full, picture);
        assertEquals(400, TempImageStore.load(full).getWidth());
        // The small copy is expected at 200 x 50, half of 400 x 100 on each side, so the 4:1
        // aspect ratio holds.
        assertEquals(200, TempImageStore.load(small).getWidth());
        assertEquals(50, TempImageStore.load(small).getHeight());
    }
}
