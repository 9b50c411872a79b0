/*
 * Runs ImageDecoder and BitmapLoader on native graphics: a downscaling decode, the two flips, and
 * the way recycle treats bitmaps a view owns versus ones loaded by ImageLoader. Async loads are
 * driven by ImageLoaderTest.idle up to 500 times, stopping as soon as a result appears.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import grid.collage.photo.maker.lab.R;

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
            // 3000 by 1500 is a 2:1 shape, so a decode at 1200 must come back 1200 by 600.
            Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final Bitmap[] loaded = new Bitmap[1];
        ImageDecoder.decode(RuntimeEnvironment.getApplication(), Uri.fromFile(file), 1200, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                loaded[0] = bitmap;
            }
        });
        // Gives up after 500 rounds; a still-null result then fails on getWidth.
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            ImageLoaderTest.idle();
        }
        assertEquals(1200, loaded[0].getWidth());
        assertEquals(600, loaded[0].getHeight());
    }

    @Test
    public void flipsMirrorLeftRightAndTopBottom() {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        // A horizontal flip sends x to width-1-x, so (0,0) lands on (3,0); a vertical flip sends y
        // to height-1-y, so (0,0) lands on (0,1).
        assertEquals(Color.RED, BitmapLoader.flipHorizontal(bitmap, false).getPixel(3, 0));
        assertEquals(Color.RED, BitmapLoader.flipVertical(bitmap, false).getPixel(0, 1));
        // With false as the second argument, the source bitmap stays unrecycled after both flips.
        assertFalse(bitmap.isRecycled());
    }

    @Test
    public void recycleFreesOwnBitmapAndHandsGlidesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageView own = new ImageView(context);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        own.setImageBitmap(bitmap);
        // For a bitmap set directly on the view, recycle clears the drawable and recycles the
        // bitmap.
        BitmapLoader.recycle(own);
        assertNull(own.getDrawable());
        assertTrue(bitmap.isRecycled());

        ImageView glides = new ImageView(context);
        glides.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        ImageLoader.with(context).load(R.drawable.rate_df2_star).into(glides);
        for (int i = 0; i < 500 && glides.getDrawable() == null; i++) {
            ImageLoaderTest.idle();
        }
        // Taken before recycle so the test can check the bitmap afterwards.
        Bitmap shown = ((BitmapDrawable) glides.getDrawable()).getBitmap();
        BitmapLoader.recycle(glides);
        assertNull(glides.getDrawable());
        // The view is cleared, but this loaded bitmap is left unrecycled.
        assertFalse(shown.isRecycled());
    }
}
