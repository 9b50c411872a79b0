/*
 * Builds the shape bar inside a plain activity, taps its third item and checks two things: the
 * CropSetting handed to the listener carries that item's path name, and only the tapped item's
 * icon is at full alpha while all the others are dimmed to 0.2.
 */
package grid.collage.photo.maker.lab.cropview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import com.app.common.CropSetting;
import com.app.common.CropSettingListener;
import grid.collage.photo.maker.lab.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropAdapterOnePicTest {

    @Test
    public void tappedShapeIsMarkedSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CropRec shapeBar = new CropRec(activity, true);
        // A one-element array lets the anonymous listener store the setting it receives so the
        // test can read it afterwards.
        final CropSetting[] picked = new CropSetting[1];
        shapeBar.setSettingItem(new CropSettingListener() {
            @Override
            public void onSettingChanged(CropSetting setting) {
                picked[0] = setting;
            }
        });
        activity.setContentView(shapeBar);
        // Idling the main looper lets the RecyclerView lay out and bind its rows; before that the
        // view holder lookups return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = shapeBar.findViewById(R.id.recycler_view);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("crop/star.txt", picked[0].getPathName());
        // Every adapter position is read back, so all rows must be bound at once for these lookups
        // to succeed.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            float alpha = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cropiv).getAlpha();
            assertEquals(i == 2 ? 1f : 0.2f, alpha, 0.001f);
        }
    }
}
