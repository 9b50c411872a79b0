/*
 * Checks that each shadow renderer draws its shadow below the shape it was given, in the region
 * set by a shared two-layer ShadowStyle. It draws into a transparent bitmap and reads pixel alpha.
 * Each renderer gets the style and the shape bounds through updateShadow before drawShadow.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each renderer gets a shape at (20,20)-(60,60) and a style whose two opaque layers lie 10 and 20 dp
 * (mdpi: px) further on; the shadow must cover the pixels just past the shape and nothing before it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowRendererTest {
    private Bitmap draw(ShadowRenderer renderer) {
        ShadowConfig config = new ShadowConfig();
        config.load(RuntimeEnvironment.getApplication(), new ShadowStyle(255, 10, 0, 255, 20, 0));
        renderer.updateShadow(config, 20, 20, 60, 60);
        // Starts fully transparent, so any nonzero alpha was drawn by the renderer.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        renderer.drawShadow(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertAlpha(int alpha, Bitmap bitmap, int x, int y) {
        assertEquals("alpha at " + x + "," + y, alpha, Color.alpha(bitmap.getPixel(x, y)));
    }

    @Test
    public void ovalShadowLiesBelowTheOval() {
        Bitmap bitmap = draw(new OvalShadowRenderer());
        // y 76 is 16 px below the oval's bottom at 60, inside the layers. y 84 is past the 20 px
        // layer, and y 25 lies inside the shape, where no shadow may show.
        assertAlpha(255, bitmap, 40, 76);
        assertAlpha(0, bitmap, 40, 25);
        assertAlpha(0, bitmap, 40, 84);
    }

    @Test
    public void roundRectShadowLiesBelowTheRect() {
        RoundRectShadowRenderer renderer = new RoundRectShadowRenderer();
        renderer.setRadius(6);
        Bitmap bitmap = draw(renderer);
        assertAlpha(255, bitmap, 22, 76);
        // With radius 6, the shadow's rounded bottom-left corner leaves (20,79) clear while
        // (22,76) is covered.
        assertAlpha(0, bitmap, 20, 79);
        assertAlpha(0, bitmap, 40, 25);
    }

    @Test
    public void pathShadowLiesBelowThePath() {
        PathShadowRenderer renderer = new PathShadowRenderer();
        Path path = new Path();
        path.addRect(0, 0, 40, 40, Path.Direction.CW);
        renderer.setPath(path);
        Bitmap bitmap = draw(renderer);
        assertAlpha(255, bitmap, 25, 76);
        // The covered point (25,76) shows the 0-40 path is drawn at the 20-60 bounds. x 76, right
        // of the shape, stays clear, so the shadow is not shifted sideways.
        assertAlpha(0, bitmap, 76, 76);
        assertAlpha(0, bitmap, 25, 25);
        assertAlpha(0, bitmap, 85, 85);
    }

    @Test
    public void blurredPathShadowSpreadsDownAndRight() {
        BlurredPathShadowRenderer renderer = new BlurredPathShadowRenderer(RuntimeEnvironment.getApplication());
        Path path = new Path();
        path.addRect(0, 0, 40, 40, Path.Direction.CW);
        renderer.setPath(path);
        Bitmap bitmap = draw(renderer);
        // The blur reaches (72,72), below and right of the shape, but not (16,40) or (40,16),
        // which lie left of and above it.
        assertTrue(Color.alpha(bitmap.getPixel(72, 72)) > 0);
        assertAlpha(0, bitmap, 16, 40);
        assertAlpha(0, bitmap, 40, 16);
    }
}
