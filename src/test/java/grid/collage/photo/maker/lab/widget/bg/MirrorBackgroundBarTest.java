/*
 * Checks, in a Robolectric activity on a fixed 360 by 640 dp xhdpi screen, that a colour chosen in
 * MirrorBackgroundBar reaches a MirrorView using the THREE_HEART layout. The colour must show
 * where the layout leaves the canvas uncovered, while the red photo still shows inside it. The bar
 * is wired to the view the way the mirror screen does, by handing the selected item to
 * setBackGroundRes.
 */
package grid.collage.photo.maker.lab.widget.bg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ads.BaseView;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.mirror.view.MirrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MirrorBackgroundBarTest {

    @Test
    public void chosenColourShowsBehindA3dTemplate() {
        // A set-up activity gives the bar a window, so idling the main looper after setContentView
        // runs its layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MirrorView mirror = new MirrorView(activity);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        mirror.setPictureImageBitmap(photo);
        mirror.setLayoutType(MirrorView.LayoutType.THREE_HEART);
        MirrorBackgroundBar bar = new MirrorBackgroundBar(activity);
        bar.setMirrorView(mirror);
        // as the mirror screen joins them
        bar.setBgBarListener(new MirrorBackgroundBar.BgBarListener() {
            public void onPickImage() {
            }

            public void onConfirm() {
            }

            public void onCancel() {
            }

            public void onBackgroundSelected(BaseView item) {
                mirror.setBackGroundRes(item);
            }
        });
        activity.setContentView(bar);
        // Idling the main looper runs the pending layout, so the list has view holders before the
        // tap below.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) bar.findViewById(R.id.bg_list);
        // the colours follow the picker entry: white, black, red, orange, yellow
        list.findViewHolderForAdapterPosition(5).itemView.performClick();

        // Pixel 2,2 is taken to lie outside the heart shapes and must carry the chosen colour,
        // while 30,50 lies inside one, where the red photo must still show.
        Bitmap result = mirror.getResultBitmap(100, 1f);
        assertEquals(0xffffeb3b, result.getPixel(2, 2));
        assertEquals(Color.RED, result.getPixel(30, 50));
    }
}
