package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import com.ads.Puzzle;
import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;
import grid.collage.photo.maker.lab.view.CollageOperationView;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Home's jobs, driven from home through the screens they open, over a gallery of three coloured photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeMagicCollageActivityTest {
    private Uri red, green, blue;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        red = Gallery.add("DCIM/Camera/r.png", 100, 400, Color.RED, true);
        green = Gallery.add("DCIM/Camera/g.png", 200, 400, Color.GREEN, true);
        blue = Gallery.add("DCIM/Camera/b.png", 300, 400, Color.BLUE, true);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen the activity started, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home, a tile, the picker with the photos tapped, next: the editor. */
    EditImageDrawActivity pickAndEdit(int tile, Uri... photos) throws Exception {
        HomeMagicCollageActivity home = Robolectric.buildActivity(HomeMagicCollageActivity.class).setup().get();
        home.findViewById(tile).performClick();
        SelectImageActivity picker = next(home, SelectImageActivity.class);
        GridView all = Gallery.page(picker, 0);
        for (Uri photo : photos) {
            Gallery.tap(all, photo);
        }
        picker.findViewById(R.id.gallery_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return next(picker, EditImageDrawActivity.class);
    }

    @Test
    public void collageOfThreePhotosChangesTemplateAndIsSavedWithTheirColours() throws Exception {
        EditImageDrawActivity editor = pickAndEdit(R.id.collageiv, red, green, blue);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        waitFor(() -> collage.getPuzzle() != null && collage.getPuzzle().getLayouts().size() == 3
                && collage.getPuzzle().getLayouts().stream().allMatch(l -> l.getmBitmap() != null));
        Puzzle first = collage.getPuzzle();
        for (ImageLayout layout : first.getLayouts()) {
            assertTrue(Arrays.asList(red, green, blue).contains(layout.getOriImageUri()));
        }

        RecyclerView templates = editor.findViewById(R.id.icon_list_view);
        templates.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        templates.layout(0, 0, 720, 160);
        templates.getChildAt(1).performClick();
        waitFor(() -> collage.getPuzzle() != first && collage.getPuzzle().getLayouts().size() == 3
                && collage.getPuzzle().getLayouts().stream().allMatch(l -> l.getmBitmap() != null));
        assertNotSame(first.getName(), collage.getPuzzle().getName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_share).performClick();
        next(editor, ShareFxActivity.class);
        File folder = new File(Environment.getExternalStorageDirectory(), "WonderCollage");
        waitFor(() -> folder.listFiles((dir, name) -> name.endsWith(".jpg")).length == 1);
        Bitmap saved = BitmapFactory.decodeFile(folder.listFiles((dir, name) -> name.endsWith(".jpg"))[0].getPath());
        boolean[] seen = new boolean[3];
        for (int y = 0; y < saved.getHeight(); y += 8) {
            for (int x = 0; x < saved.getWidth(); x += 8) {
                int c = saved.getPixel(x, y);
                seen[0] |= Color.red(c) > 200 && Color.green(c) < 50 && Color.blue(c) < 50;
                seen[1] |= Color.green(c) > 200 && Color.red(c) < 50 && Color.blue(c) < 50;
                seen[2] |= Color.blue(c) > 200 && Color.red(c) < 50 && Color.green(c) < 50;
            }
        }
        assertTrue(Arrays.toString(seen), seen[0] && seen[1] && seen[2]);
    }
}
