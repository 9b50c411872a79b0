/*
 * Checks colour filters and effects on small solid-colour bitmaps. The warm lookup filter is
 * applied both by FilterType and as a FilterGroup rebuilt from its options, so its strength can be
 * varied. Sharpen and vignette go through an EffectProcessor, which is given a source, then one
 * effect or a chain, and then renders.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by the applyFilter callbacks. Each check reads it right after the call, so it relies on
     * the callback having run before applyFilter returns.
     */
    private Bitmap result;

    private static Bitmap filled(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Rebuilds the warm filter as a FilterGroup with every option set to the given strength, then
     * filters a 4x4 bitmap of the lattice colour.
     */
    private Bitmap filterAt(float strength) {
        FilterGroup group = new FilterGroup();
        for (FilterOption option : FilterLoader.loadGroup(context, FilterType.WARM).getOptions()) {
            option.setValue(strength);
            group.addOption(option);
        }
        ImageProcessor.applyFilter(filled(4, 4, Color.rgb(34, 170, 255)), group, b -> result = b);
        return result;
    }

    @Test
    public void lookupTableMapsPixelAsItsTableSaysScaledByStrength() {
        // the warm table maps the lattice point (34,170,255) to (0.9*34+30, 170, 0.8*255)
        ImageProcessor.applyFilter(context, filled(4, 4, Color.rgb(34, 170, 255)), FilterType.WARM, b -> result = b);
        // Red is 0.9*34+30 = 60.6, which rounds to 61, blue is 0.8*255 = 204, and green stays 170.
        assertEquals(Color.rgb(61, 170, 204), result.getPixel(1, 1));
        assertEquals(Color.rgb(61, 170, 204), filterAt(1f).getPixel(2, 2));
        assertEquals(Color.rgb(34, 170, 255), filterAt(0f).getPixel(2, 2));
        // Half strength gives the rounded midpoint of input and table output: 34+0.5*27 = 47.5
        // gives 48, and 255-0.5*51 = 229.5 gives 230.
        assertEquals(Color.rgb(48, 170, 230), filterAt(0.5f).getPixel(2, 2));
        ImageProcessor.applyFilter(context, filled(2, 2, Color.rgb(34, 170, 255)), FilterType.NOFILTER, b -> result = b);
        assertEquals(Color.rgb(34, 170, 255), result.getPixel(0, 0));
    }

    @Test
    public void sharpenRaisesContrastAtAnEdge() {
        // Columns 0-3 are grey 100 and columns 4-7 grey 150, so the only edge lies between columns
        // 3 and 4.
        Bitmap edge = filled(8, 4, Color.rgb(100, 100, 100));
        for (int x = 4; x < 8; x++) {
            for (int y = 0; y < 4; y++) {
                edge.setPixel(x, y, Color.rgb(150, 150, 150));
            }
        }
        EffectProcessor processor = new EffectProcessor(context);
        processor.setSource(edge);
        processor.applyEffect(new SharpenEffect(0.5f));
        Bitmap out = processor.render();
        // Sharpening overshoots on both sides of the edge, while column 0, whose neighbours all
        // match, keeps 100.
        assertTrue(Color.red(out.getPixel(3, 1)) < 100);
        assertTrue(Color.red(out.getPixel(4, 1)) > 150);
        assertEquals(100, Color.red(out.getPixel(0, 1)));
    }

    @Test
    public void vignetteDarkensTheCornersNotTheCentre() {
        VignetteEffect vignette = new VignetteEffect();
        vignette.setCenter(new PointF(0.5f, 0.5f));
        vignette.setOffset(new float[]{0, 0, 0});
        vignette.setStrength(0.23f);
        vignette.setFeather(0.8f);
        EffectChain chain = new EffectChain();
        chain.addEffect(vignette);
        EffectProcessor processor = new EffectProcessor(context);
        processor.setSource(filled(40, 40, Color.rgb(200, 200, 200)));
        processor.applyChain(chain);
        Bitmap out = processor.render();
        // With zero offset the vignette centres on (20,20), which stays 200, while opposite
        // corners drop below 40.
        assertEquals(Color.rgb(200, 200, 200), out.getPixel(20, 20));
        assertTrue(Color.green(out.getPixel(0, 0)) < 40);
        assertTrue(Color.green(out.getPixel(39, 39)) < 40);
    }
}
