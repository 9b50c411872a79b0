/*
 * Builds the three-photo template strip the way the editor does and checks IconListAdapter with
 * it. Each template group from GroupLoader gets one icon puzzle built by IconBuilder, and
 * CollageGenerator supplies photo thumbnails that the adapter receives through applyBitmaps. The
 * test then draws the first item's icon to check the three photos sit side by side, and taps an
 * item to check that onTemplateClick reports its position. Thumbnails arrive through a callback
 * after background work, so the test polls the main looper until the first batch comes in.
 */
package grid.collage.photo.maker.lab.widget.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ads.CollageGenerator;
import com.ads.GroupLoader;
import com.ads.IconBuilder;
import com.ads.LayoutBuilder;
import com.ads.Puzzle;
import com.ads.StickerGroup;
import com.ads.ThumbnailCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconListAdapterTest {

    /**
     * Writes a 100x100 solid-colour PNG to a temp file, so colours in the icon identify each
     * photo.
     */
    private Uri photo(Context context, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void theStripListsTheTemplatesForThreePhotosAndATapReachesTheEditor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Uri> uris = Arrays.asList(photo(activity, Color.RED), photo(activity, Color.GREEN), photo(activity, Color.BLUE));
        // As the editor builds the strip: one icon puzzle per template group, thumbnails from CollageGenerator.
        List<Puzzle> icons = new ArrayList<>();
        for (StickerGroup group : GroupLoader.from(activity).load(3)) {
            // The same 180 is passed to every IconBuilder, so all icon puzzles share it.
            IconBuilder builder = new IconBuilder(activity, 180);
            new LayoutBuilder().apply(group.getLayoutType(), builder);
            icons.add(builder.build());
        }
        final List<List<Bitmap>> thumbnails = new ArrayList<>();
        // Passes 60 to the generator along with the three Uris. Only the first onThumbnails batch
        // is used later.
        CollageGenerator.generate(activity, uris, 60, new ThumbnailCallback.Listener() {
            @Override
            public void onThumbnails(List<Bitmap> bitmaps) {
                thumbnails.add(bitmaps);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }
        });
        // Waits up to about 2 s (100 × 20 ms). It sleeps before idling so background results have
        // time to post to the main looper.
        for (int i = 0; i < 100 && thumbnails.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final int[] tapped = {-1};
        // The 3 matches the photo count the groups were loaded for.
        IconListAdapter adapter = new IconListAdapter(activity, icons, 3);
        adapter.setClickListener(new IconListAdapter.TemplateClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
            }

            @Override
            public void onTemplateClick(View view, int pos) {
                tapped[0] = pos;
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Attaching the list to the activity with fixed 1000x300 params gives it a window. The
        // explicit measure and layout that follow make sure children exist without waiting for a
        // frame.
        activity.setContentView(list, new ViewGroup.LayoutParams(1000, 300));
        list.setAdapter(adapter);
        adapter.applyBitmaps(thumbnails.get(0));
        // Lets anything applyBitmaps posted to the main looper run before layout.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);

        // Four items, one per template group loaded for three photos, all fitting within 1000 px.
        assertEquals(4, adapter.getItemCount());
        assertEquals(4, list.getChildCount());
        // The first template puts the three photos side by side.
        View first = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        Bitmap icon = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        first.draw(new Canvas(icon));
        int middle = first.getHeight() / 2;
        // The test expects the drawing to be a square, 88% of the shorter side, centred
        // horizontally.
        int side = (int) (Math.min(first.getWidth(), first.getHeight()) * 0.88f);
        int left = (first.getWidth() - side) / 2;
        // Sampling at 1/6, 1/2 and 5/6 of that square hits the centres of three equal columns. For
        // example, a side of 176 gives x offsets 29, 88 and 146.
        assertEquals(Color.RED, icon.getPixel(left + side / 6, middle));
        assertEquals(Color.GREEN, icon.getPixel(left + side / 2, middle));
        assertEquals(Color.BLUE, icon.getPixel(left + side * 5 / 6, middle));

        // Clicking the item view at child 2 reports position 2 through onTemplateClick.
        list.getChildAt(2).performClick();
        assertEquals(2, tapped[0]);
    }
}
