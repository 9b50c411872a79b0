/*
 * Wires the ratio list adapter to a crop view with the same listener the collage crop screen uses.
 * The test taps the fourth row, whose label reads 3:4, then checks that the crop view now cuts 150
 * x 200 from the 400 x 200 picture and that the tapped row's label text has turned white.
 */
package grid.collage.photo.maker.lab.cropview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ads.CropItem;
import grid.collage.photo.maker.lab.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropItemAdapterTest {

    @Test
    public void tappingThreeToFourSetsThatRatioOnTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CropImageView cropView = CropImageViewTest.viewOverTwoHalves();
        RecyclerView list = new RecyclerView(activity);
        // A horizontal list placed in a 2000-pixel-wide parent lays out enough rows for position 3
        // to have a view holder.
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        CropItemAdapter adapter = new CropItemAdapter(activity);
        list.setAdapter(adapter);
        // The ratio list's listener as the collage crop screen (TailorbuteActivity) sets it.
        adapter.setOnItemClickListener(new CropItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // Each row's tag holds its CropItem; only items of type -1 with a nonzero width
                // are treated as ratios, and any other tap leaves the crop view as it was.
                CropItem item = (CropItem) itemView.getTag();
                if (item.getType() == -1 && item.getWidth() != 0) {
                    cropView.setCropMode(CropImageView.CropMode.CUSTOM);
                    cropView.setCustomRatio(item.getWidth(), item.getHeight());
                }
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.addView(list, new LinearLayout.LayoutParams(2000, 300));
        activity.setContentView(root);
        // Idling the main looper binds the rows; without it the holder lookup below returns null.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(3);
        assertEquals("3:4", ((TextView) row.itemView.findViewById(R.id.crop_item2)).getText().toString());
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap cut = cropView.getCroppedBitmap();
        // A 3:4 frame as tall as the 200-pixel picture is 150 wide.
        assertEquals(150, cut.getWidth());
        assertEquals(200, cut.getHeight());
        // The holder is looked up again after the click has been processed, so the colour read
        // reflects any rebind the click caused.
        TextView label = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.crop_item);
        assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
    }
}
