package com.ads;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

    @Test
    public void decodesLargeFileDownToAskedSize() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final Bitmap[] loaded = new Bitmap[1];
        BitmapLoader.load(RuntimeEnvironment.getApplication(), Uri.fromFile(file), 1200, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                loaded[0] = bitmap;
            }
        });
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            ImageLoaderTest.idle();
        }
        assertEquals(1200, loaded[0].getWidth());
        assertEquals(600, loaded[0].getHeight());
    }
}
