/*
 * Connects FramerColorAdapter to a free-style CollageOperationView the way the editor does,
 * passing the tapped position to previewBgColor. It then reads the pixel just left of the single
 * photo's bounds in the result bitmap. A colour entry frames the photo in that colour. The first
 * entry removes the frame, so the white background shows again.
 */
package grid.collage.photo.maker.lab.widget.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ads.ScreenMetrics;

import grid.collage.photo.maker.lab.view.CollageOperationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramerColorAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // ScreenMetrics is static, so resetting it keeps this test's 300x400 size out of other
        // tests.
        ScreenMetrics.setSize(0, 0);
    }

    private static void tap(RecyclerView strip, int position) {
        // Each tap measures and lays out the strip first, so a view holder exists at the position
        // before the click.
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 100);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aTappedColourFramesTheFreeStylePhotosAndTheFirstEntryTakesTheFrameOff() throws Exception {
        ScreenMetrics.setSize(300, 400);
        final CollageOperationView canvas = new CollageOperationView(context);
        canvas.applyColor(Color.WHITE);
        canvas.setDiyEditor(true);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = File.createTempFile("photo", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        canvas.setDiyUris(new ArrayList<>(Collections.singletonList(Uri.fromFile(file))));
        canvas.initDiyCanvas();
        // The bounds of the single free-style photo, read after initDiyCanvas has placed it.
        RectF bounds = canvas.getSurfaceView().getDiyStickers().get(0).getSticker().getBounds();

        // The editor's colour strip: a tap previews that colour as the photos' frame.
        FramerColorAdapter adapter = new FramerColorAdapter(context);
        adapter.setListener(new FramerColorAdapter.ColorSelectListener() {
            public void onItemSelected(int position) {
                canvas.previewBgColor(position);
            }
        });
        RecyclerView strip = new RecyclerView(context);
        strip.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);

        tap(strip, 3);
        // 2 px left of the photo's left edge, at its vertical centre, lies in the frame rather
        // than the photo.
        int justOutside = canvas.getResultBitmap().getPixel((int) bounds.left - 2, (int) bounds.centerY());
        // Position 3 shows colors[2], one index lower, because position 0 is the entry that
        // removes the frame.
        assertEquals(FramerColorAdapter.colors[2], justOutside);

        tap(strip, 0);
        assertEquals(Color.WHITE, canvas.getResultBitmap().getPixel((int) bounds.left - 2, (int) bounds.centerY()));
    }
}
