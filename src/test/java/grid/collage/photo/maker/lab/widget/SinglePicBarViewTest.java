/*
 * Checks that the single-photo tool bars report taps to their SinglePicListener as SinglePicAction
 * values: crop, mirror and btn_zuo on SinglePicBarView, and btn_adjust on SinglePicBarView_Diy.
 * One listener collects from both bars, so the order of the list matches the order of the taps.
 */
package grid.collage.photo.maker.lab.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.widget.SinglePicBarView.SinglePicAction;

@RunWith(RobolectricTestRunner.class)
public class SinglePicBarViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<SinglePicAction> actions = new ArrayList<>();
    private final SinglePicBarView.SinglePicListener listener = new SinglePicBarView.SinglePicListener() {
        @Override
        public void onAction(SinglePicAction action) {
            actions.add(action);
        }
    };

    @Test
    public void tellsTheListenerWhichToolWasTapped() {
        SinglePicBarView bar = new SinglePicBarView(context);
        bar.setSinglePicListener(listener);
        bar.findViewById(R.id.btn_crop).performClick();
        bar.findViewById(R.id.btn_mirror).performClick();
        bar.findViewById(R.id.btn_zuo).performClick();

        SinglePicBarView_Diy diyBar = new SinglePicBarView_Diy(context);
        diyBar.setSinglePicListener(listener);
        diyBar.findViewById(R.id.btn_adjust).performClick();

        // btn_zuo reports LEFT, and the free-style bar's btn_adjust reports FILTER.
        assertEquals(Arrays.asList(SinglePicAction.CROP, SinglePicAction.MIRROR, SinglePicAction.LEFT,
                SinglePicAction.FILTER), actions);
    }
}
