/*
 * Loads three solid-colour photos into LongPicView, waits for its load callback, then renders the
 * view into bitmaps. It checks that the photos stack top to bottom in list order, each scaled to
 * the view's width. toggleFrame then adds a white border around and between the photos, and the
 * test measures and renders again to check the new geometry. Loading is asynchronous, so the test
 * polls the main looper until onLoad fires.
 */
package grid.collage.photo.maker.lab.view.LongpicView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongPicViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stitchesPhotosInOrderWithAndWithoutFrame() throws Exception {
        LongPicView view = new LongPicView(context);
        // A one-element array lets the anonymous listener set a flag that the test method can
        // read.
        final boolean[] loaded = new boolean[1];
        view.setLoad(new LongPicView.LoadListener() {
            @Override
            public void onLoad() {
                loaded[0] = true;
            }
        });
        // 100 px wide photos of heights 50, 100 and 25, shown 300 px wide
        view.setUriList(new ArrayList<>(Arrays.asList(photo("red", Color.RED, 50), photo("green", Color.GREEN, 100),
                photo("blue", Color.BLUE, 25))));
        // Waits up to about 5 s (500 × 10 ms), idling the main looper each time so posted load
        // results get delivered.
        for (int i = 0; i < 500 && !loaded[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        Bitmap plain = draw(view);
        // Width 100 → 300 scales each photo by 3, giving heights 150, 300 and 75. Red spans y
        // 0–150, green 150–450 and blue 450–525.
        assertEquals(150 + 300 + 75, plain.getHeight());
        assertEquals(Color.RED, plain.getPixel(150, 75));
        assertEquals(Color.GREEN, plain.getPixel(150, 149 + 2));
        assertEquals(Color.GREEN, plain.getPixel(150, 300));
        assertEquals(Color.BLUE, plain.getPixel(150, 451));
        assertEquals(Color.BLUE, plain.getPixel(2, 524));

        // a 10 px white border round the picture and between the photos, each photo 280 px wide
        view.toggleFrame();
        Bitmap framed = draw(view);
        // With the frame each photo is 280 wide, a factor of 2.8: 50 → 140, 100 → 280, 25 → 70.
        // Adding four 10 px borders gives 560 in all.
        assertEquals(10 + 140 + 10 + 280 + 10 + 70 + 10, framed.getHeight());
        assertEquals(Color.WHITE, framed.getPixel(5, 5));
        // Red spans y 10–150, so (5, 80) sits in the left border beside it. y 155 and 445 fall in
        // the gaps, and y 525 in the bottom border.
        assertEquals(Color.WHITE, framed.getPixel(5, 80));
        assertEquals(Color.RED, framed.getPixel(150, 80));
        assertEquals(Color.WHITE, framed.getPixel(150, 155));
        assertEquals(Color.GREEN, framed.getPixel(150, 300));
        assertEquals(Color.WHITE, framed.getPixel(150, 445));
        assertEquals(Color.BLUE, framed.getPixel(150, 485));
        assertEquals(Color.WHITE, framed.getPixel(150, 525));
    }

    /**
     * Files have fixed names rather than temp names, so reusing a name overwrites the earlier
     * photo.
     */
    private Uri photo(String name, int colour, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static Bitmap draw(LongPicView view) {
        // An exact 300 px width with unspecified height lets the view report its stacked height.
        // Measuring again on each call picks up the frame change.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
