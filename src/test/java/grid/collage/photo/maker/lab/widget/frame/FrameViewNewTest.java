/*
 * Tests FrameViewNew against a CollageOperationView holding one photo: a tapped frame is handed to
 * the canvas through setFrame, while a locked frame is reported to onFrameItemSelected instead.
 * The canvas uses the first layout of group 1 with zero padding and a plain green picture, so any
 * pixel that is not green in the rendered result was drawn by a frame. unlockAsked is created anew
 * for each test instance and records every unlock request so the tests can count them.
 */
package grid.collage.photo.maker.lab.widget.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ads.FrameData;
import com.ads.GroupLoader;
import com.ads.LayoutBuilder;
import com.ads.PuzzleBuilder;
import com.ads.ScreenMetrics;

import grid.collage.photo.maker.lab.R;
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
public class FrameViewNewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ArrayList<FrameData> unlockAsked = new ArrayList<>();

    @After
    public void tearDown() {
        // Resets the static screen size set in onePhotoCollage so it does not reach other tests.
        ScreenMetrics.setSize(0, 0);
    }

    /** The frame bar as the editor wires it: a chosen frame goes onto the canvas. */
    private FrameViewNew frameBar(final CollageOperationView canvas) {
        FrameViewNew bar = new FrameViewNew(context);
        // Mirrors the editor's wiring: onFrameSelected passes position and key to setFrame,
        // onFrameItemSelected only records the item, and the remaining callbacks do nothing.
        bar.setFrameListener(new FramerAdapter.FrameListener() {
            public void onFrameSelected(int position, int key) {
                canvas.setFrame(position, key);
            }

            public void onFrameItemSelected(FrameData item) {
                unlockAsked.add(item);
            }

            public void onFrameClosed() {
            }

            public void onFrameAdCheck(FrameData item) {
            }

            public void onFrameEvent(String event) {
            }
        });
        return bar;
    }

    /**
     * The bar is laid out at 1080 by 200 before every tap, since the list only has view holders
     * for rows bound in a layout pass.
     */
    private static void tap(FrameViewNew bar, int position) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 200);
        RecyclerView list = (RecyclerView) bar.findViewById(R.id.frame_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private CollageOperationView onePhotoCollage() throws Exception {
        ScreenMetrics.setSize(300, 300);
        CollageOperationView view = new CollageOperationView(context);
        PuzzleBuilder builder = new PuzzleBuilder(context);
        // load(1).get(0) takes the first layout of group 1; the test relies on it holding one
        // photo, since setImages below gets a single Uri.
        new LayoutBuilder().apply(GroupLoader.from(context).load(1).get(0).getLayoutType(), builder);
        view.setPuzzle(builder.build());
        // With zero padding the photo fills the canvas, so edge pixels such as 5,150 stay green
        // until a frame is drawn over them.
        view.setAllPadding(0f);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = File.createTempFile("photo", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.setImages(new ArrayList<>(Collections.singletonList(Uri.fromFile(file))));
        return view;
    }

    @Test
    public void aChosenFrameIsDrawnAroundThePicture() throws Exception {
        CollageOperationView canvas = onePhotoCollage();
        FrameViewNew bar = frameBar(canvas);
        // Before any tap the edge is green, so no frame is drawn by default.
        assertEquals(Color.GREEN, canvas.getResultBitmap().getPixel(5, 150));

        // Position 1 colours the left edge at x 5 and the bottom edge at y 294 while the centre
        // stays green, so the frame is a border and not a fill.
        tap(bar, 1);
        Bitmap result = canvas.getResultBitmap();
        assertEquals(0xffe53935, result.getPixel(5, 150));
        assertEquals(0xffe53935, result.getPixel(150, 294));
        assertEquals(Color.GREEN, result.getPixel(150, 150));

        // Position 0 removes the frame again and the edge goes back to green.
        tap(bar, 0);
        assertEquals(Color.GREEN, canvas.getResultBitmap().getPixel(5, 150));
    }

    @Test
    public void aLockedFrameAsksForItsUnlockInsteadOfShowing() throws Exception {
        CollageOperationView canvas = onePhotoCollage();
        FrameViewNew bar = frameBar(canvas);
        // Position 4 is a locked frame: the tap reaches onFrameItemSelected once and the canvas
        // stays unframed.
        tap(bar, 4);
        assertEquals(1, unlockAsked.size());
        assertEquals(Color.GREEN, canvas.getResultBitmap().getPixel(5, 150));

        // The editor's unlock: the key is stored as shown and the item is told.
        context.getSharedPreferences(FrameData.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(unlockAsked.get(0).getKey(), false).commit();
        unlockAsked.get(0).setAdShown(false);
        // refreshFrame is called after the change so the bar reads the lock again; the second tap
        // then goes to setFrame, the unlock count stays at one, and the edge pixel is no longer
        // green.
        bar.refreshFrame();
        tap(bar, 4);
        assertEquals(1, unlockAsked.size());
        assertTrue(canvas.getResultBitmap().getPixel(5, 150) != Color.GREEN);
    }
}
