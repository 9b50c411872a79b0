/*
 * Places FilterBarView in a real Activity and checks its filter list. The first item starts
 * marked, and each thumbnail is the preview run through that filter's table. Taps report the
 * filter and its position, even when repeated, and setFilterType moves the mark to the matching
 * item. Selection is read from the visibility of each item's adjust_item_image.
 */
package grid.collage.photo.maker.lab.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ads.BaseView;
import com.ads.BitmapLoader;
import com.ads.FilterType;
import com.ads.LutFilter;

import grid.collage.photo.maker.lab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h640dp-xhdpi")
public class FilterBarViewTest {
    private final List<Object[]> taps = new ArrayList<>();
    private RecyclerView list;

    private View item(int position) {
        // Idling first lets pending rebinding from clicks or setFilterType reach the views before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean marked(int position) {
        return item(position).findViewById(R.id.adjust_item_image).getVisibility() == View.VISIBLE;
    }

    @Test
    public void keepsTheSelectionAndReportsASecondTapOfTheSameFilter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterBarView bar = new FilterBarView(activity, BitmapLoader.load(activity.getResources(), "filter/original.png"));
        bar.setListener(new FilterBarView.FilterListener() {
            @Override
            public void onFilterSelected(BaseView item, String name, int lutId, int position) {
                taps.add(new Object[]{item, position});
            }

            @Override
            public void onFilterCancel() {
            }
        });
        activity.setContentView(bar);
        list = (RecyclerView) bar.getChildAt(0);
        // Before any tap, the item at position 0 is marked.
        assertEquals(true, marked(0));

        // the Mono thumbnail is the preview seen through the Mono table: grey
        Bitmap icon = ((BitmapDrawable) ((ImageView) item(3).findViewById(R.id.list_item_image)).getDrawable()).getBitmap();
        // Samples the thumbnail at its horizontal middle, 5 px from the top.
        int c = icon.getPixel(icon.getWidth() / 2, 5);
        // A grey pixel has equal red and blue. The delta of 1 allows for rounding in the table
        // lookup.
        assertEquals(Color.red(c), Color.blue(c), 1);

        item(2).performClick();
        // The second tap on the already selected item is still reported.
        item(2).performClick();
        assertEquals(2, taps.size());
        for (Object[] tap : taps) {
            // Both taps carry a LutFilter of type COOL at position 2, so position 2 is Cool.
            assertEquals(FilterType.COOL, ((LutFilter) tap[0]).getFilterType());
            assertEquals(2, tap[1]);
        }
        assertEquals(true, marked(2));
        assertEquals(false, marked(0));

        // shown again for a picture filtered with Mono, the bar marks Mono
        bar.setFilterType(FilterType.MONO);
        // Position 3 is Mono, the same item whose thumbnail was checked for grey above.
        assertEquals(true, marked(3));
        assertEquals(false, marked(2));
    }
}
