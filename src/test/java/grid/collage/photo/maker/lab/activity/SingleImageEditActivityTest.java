package grid.collage.photo.maker.lab.activity;

import static grid.collage.photo.maker.lab.activity.HomeMagicCollageActivityTest.next;
import static grid.collage.photo.maker.lab.activity.HomeMagicCollageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;
import grid.collage.photo.maker.lab.view.CollageOperationView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SingleImageEditActivityTest {

    private static SingleImageEditActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleImageEditActivity.class)
                .putExtra("start_activity_key", mode);
        return Robolectric.buildActivity(SingleImageEditActivity.class, intent).setup().get();
    }

    @Test
    public void picksGoToTheEditorAndOneGoesToTheMirrorScreen() throws Exception {
        Gallery.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri red = Gallery.add("DCIM/Camera/r.png", 100, 400, Color.RED, true);
        Uri blue = Gallery.add("DCIM/Camera/b.png", 200, 400, Color.BLUE, true);

        SingleImageEditActivity picker = open(SingleImageEditActivity.MODE_DEFAULT);
        GridView all = Gallery.page(picker, 0);
        Gallery.tap(all, red);
        Gallery.tap(all, blue);
        picker.findViewById(R.id.gallery_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditImageDrawActivity editor = next(picker, EditImageDrawActivity.class);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        waitFor(() -> collage.getPuzzle() != null && collage.getPuzzle().getLayouts().size() == 2);
        HashSet<Uri> shown = new HashSet<>();
        for (ImageLayout layout : collage.getPuzzle().getLayouts()) {
            shown.add(layout.getOriImageUri());
        }
        assertEquals(new HashSet<>(Arrays.asList(red, blue)), shown);

        picker = open(SingleImageEditActivity.MODE_REFLECTION);
        Gallery.tap(Gallery.page(picker, 0), blue);
        Intent mirror = shadowOf(picker).getNextStartedActivity();
        assertEquals(ReflectionTPActivity.class.getName(), mirror.getComponent().getClassName());
        assertEquals(blue.toString(), mirror.getStringExtra("select_single_result_key"));
    }
}
