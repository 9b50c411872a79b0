/*
 * Taps every template in both mirror template bars and checks three things for each bar: every
 * selection passes a non-null bitmap to the listener, the bar's selected position follows each
 * tap, and the number of templates reported matches the expected count for that bar.
 */
package grid.collage.photo.maker.lab.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.ads.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MirrorTemplateBarViewTest {

    /** The screen ignores a template handed over without a picture, so every one must have its own. */
    @Test
    public void everyTemplateTappedComesWithItsPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MirrorTemplateBarView[] bars = {new MirrorTemplateBarView(activity), new MirrorTemplate3dBarView(activity)};
        // Expected template counts, in the same order as bars.
        int[] counts = {14, 20};
        for (int b = 0; b < bars.length; b++) {
            final List<String> names = new ArrayList<>();
            // The listener is assigned straight to the field, and assertNotNull uses the
            // template's name as the failure message, so a missing picture names its template.
            bars[b].templateListener = new MirrorTemplateBarView.OnTemplateSelectListener() {
                @Override
                public void onTemplateSelected(Bitmap bitmap, BaseView item) {
                    assertNotNull(item.getName(), bitmap);
                    names.add(item.getName());
                }
            };
            // The template items are the children of the bar's first child.
            ViewGroup items = (ViewGroup) bars[b].getChildAt(0);
            for (int i = 0; i < items.getChildCount(); i++) {
                items.getChildAt(i).performClick();
                assertEquals(i, bars[b].getSelectPos());
            }
            // One callback per tapped item, so the number of names equals the number of items.
            assertEquals(counts[b], names.size());
        }
    }
}
