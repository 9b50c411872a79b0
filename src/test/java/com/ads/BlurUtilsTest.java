/*
 * Runs BlurUtils.blur on a half-black, half-white bitmap under native graphics and asserts the
 * output size, a mixed seam and unchanged far edges.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurUtilsTest {

    @Test
    public void blursEdgeAndScalesDown() {
        // left half black, right half white, 400 px wide: blurred at most 200 px wide
        Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        Bitmap blurred = BlurUtils.blur(bitmap, -1, 200);
        // Scaling 400 by 100 down to the 200 limit halves both sides, giving 200 by 50.
        assertEquals(200, blurred.getWidth());
        assertEquals(50, blurred.getHeight());
        // Black covered x below 200 of 400, so x=100 is the seam after halving; a red value
        // strictly between 60 and 200 shows both sides mixed there.
        int edge = Color.red(blurred.getPixel(100, 25));
        assertTrue(edge > 60 && edge < 200);
        // The outermost columns are far enough from the seam to stay pure black and pure white.
        assertEquals(Color.BLACK, blurred.getPixel(0, 25));
        assertEquals(Color.WHITE, blurred.getPixel(199, 25));
    }
}
