/*
 * Taps entries of ScaleLayout's ratio list and records what reaches the ScaleListener. Each tap
 * appends the item and its mode to two lists in order, so index 0 holds the first tap. The
 * constructor's last flag switches the bar to one-picture mode, where the list starts with an
 * entry for the picture's own ratio.
 */
package grid.collage.photo.maker.lab.widget.scale;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ads.ScaleItem;

import grid.collage.photo.maker.lab.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleLayoutTest {
    private final List<ScaleItem> items = new ArrayList<>();
    private final List<Integer> modes = new ArrayList<>();

    private ScaleLayout ratioBar(boolean onePic) {
        ScaleLayout bar = new ScaleLayout(RuntimeEnvironment.getApplication(), 0, onePic);
        bar.setScaleListener(new ScaleEditAdapter.ScaleListener() {
            public boolean onScaleSelected(ScaleItem item, int mode) {
                items.add(item);
                modes.add(mode);
                // Returns true for every selection; how the bar handles false is not exercised
                // here.
                return true;
            }
        });
        return bar;
    }

    private static void tap(ScaleLayout bar, int position) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 200);
        RecyclerView list = (RecyclerView) bar.findViewById(R.id.scale_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aTappedRatioReachesTheListenerWithItsMode() {
        // In the normal list, position 2 is the 3:4 ratio, and its mode equals its position, 2.
        tap(ratioBar(false), 2);
        assertEquals(2, (int) modes.get(0));
        assertEquals(3, items.get(0).getRatioX());
        assertEquals(4, items.get(0).getRatioY());
    }

    @Test
    public void onePictureModeLeadsWithThePicturesOwnRatio() {
        ScaleLayout bar = ratioBar(true);
        tap(bar, 0);
        tap(bar, 1);
        // In one-picture mode position 0 reports ratioX 0, the picture's own ratio that the test
        // name refers to, and position 1 reports ratioX 1 with mode 1.
        assertEquals(0, items.get(0).getRatioX());
        assertEquals(1, items.get(1).getRatioX());
        assertEquals(1, (int) modes.get(1));
    }
}
