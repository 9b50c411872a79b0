package grid.collage.photo.maker.lab.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.ads.StickerItem;
import com.ads.StickerResultCache;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.newsticker.cutout.widget.CutoutLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConstructNewSticActivityTest {


    @Test
    public void aPhotoCutWithTheCircleShapeIsWrittenAsAPngTransparentOutsideAndHandedBack() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstructNewSticActivity.class)
                .putExtra("uri", Uri.fromFile(photo).toString());
        ConstructNewSticActivity activity = Robolectric.buildActivity(ConstructNewSticActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_shape).performClick();
        CutoutLayout cutout = activity.findViewById(R.id.layout_cutout);
        for (int i = 0; i < 100 && !cutout.canCutout(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.btn_cutout).performClick();
        boolean[] done = {false};
        for (int i = 0; i < 100 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            done[0] = activity.isFinishing();
        }

        assertEquals(4098, shadowOf(activity).getResultCode());
        assertEquals(1, StickerResultCache.selectedStickers.size());
        StickerItem sticker = StickerResultCache.selectedStickerMap.get(StickerResultCache.selectedStickers.get(0));
        File png = new File(sticker.getImageFileName());
        assertTrue(png.getName().endsWith(".png"));
        Bitmap cut = BitmapFactory.decodeFile(png.getPath());
        assertEquals(80, cut.getWidth());
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        assertEquals(0, Color.alpha(cut.getPixel(77, 77)));
        assertEquals(Color.RED, cut.getPixel(40, 40));
    }
}
