/*
 * Drives the photo picker in its default and reflection modes. Photos are added through the
 * Gallery test helper, and storage permissions are granted. Taps choose photos from the first
 * page, and the helpers next and waitFor follow the flow into the collage editor. Other tests
 * cover removing a photo from the selected strip, a gallery emptied while the picker is stopped,
 * and which permissions the camera button requests. Picker instances share the static selectedUris
 * list, so earlier selections can leak into later pickers unless it is cleared.
 */
package grid.collage.photo.maker.lab.activity;

import static grid.collage.photo.maker.lab.activity.HomeMagicCollageActivityTest.next;
import static grid.collage.photo.maker.lab.activity.HomeMagicCollageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SingleImageEditActivityTest {

    /**
     * Starts a picker whose "start_activity_key" extra selects the mode.
     */
    private static SingleImageEditActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleImageEditActivity.class)
                .putExtra("start_activity_key", mode);
        return Robolectric.buildActivity(SingleImageEditActivity.class, intent).setup().get();
    }

    @Test
    public void picksGoToTheEditorAndOneGoesToTheMirrorScreen() throws Exception {
        Gallery.install();
        // Storage permissions are granted first so that the picker can read the added photos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri red = Gallery.add("DCIM/Camera/r.png", 100, 400, Color.RED, true);
        Uri blue = Gallery.add("DCIM/Camera/b.png", 200, 400, Color.BLUE, true);

        SingleImageEditActivity picker = open(SingleImageEditActivity.MODE_DEFAULT);
        GridView all = Gallery.page(picker, 0);
        Gallery.tap(all, red);
        Gallery.tap(all, blue);
        picker.findViewById(R.id.gallery_next).performClick();
        // Advances the looper 300 ms so that work started by the next button runs before the
        // started editor is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditImageDrawActivity editor = next(picker, EditImageDrawActivity.class);
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // The editor builds its collage later, so the test waits for a puzzle holding one layout
        // per picked photo.
        waitFor(() -> collage.getPuzzle() != null && collage.getPuzzle().getLayouts().size() == 2);
        // The Uris are compared as sets, because the order of the layouts is not checked.
        HashSet<Uri> shown = new HashSet<>();
        for (ImageLayout layout : collage.getPuzzle().getLayouts()) {
            shown.add(layout.getOriImageUri());
        }
        assertEquals(new HashSet<>(Arrays.asList(red, blue)), shown);

        // In reflection mode a single tap starts the mirror screen directly, passing the Uri as a
        // string extra.
        picker = open(SingleImageEditActivity.MODE_REFLECTION);
        Gallery.tap(Gallery.page(picker, 0), blue);
        Intent mirror = shadowOf(picker).getNextStartedActivity();
        assertEquals(ReflectionTPActivity.class.getName(), mirror.getComponent().getClassName());
        assertEquals(blue.toString(), mirror.getStringExtra("select_single_result_key"));
        // a photo from the system gallery goes to the mirror screen too
        SingleImageEditActivity.selectedUris.clear();
        picker = open(SingleImageEditActivity.MODE_REFLECTION);
        picker.findViewById(R.id.btn_gallery).performClick();
        // Answers the system gallery request with the red photo's Uri as the result data.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(red));
        assertEquals(ReflectionTPActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        // after the one-photo picker, a photo tapped in the many-photo picker shows its check
        picker = open(SingleImageEditActivity.MODE_DEFAULT);
        all = Gallery.page(picker, 0);
        Gallery.tap(all, red);
        // Finds the tapped cell by the photo's position in the grid. This relies on the child
        // index matching the adapter order.
        assertEquals(View.VISIBLE, all.getChildAt(Gallery.uris(all).indexOf(red)).findViewById(R.id.layout_selected).getVisibility());
    }

    @Test
    public void emptyingTheStripHidesNextAndAGalleryEmptiedWhileAwayShowsNoPhotos() throws Exception {
        Gallery.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri red = Gallery.add("DCIM/Camera/r.png", 100, 400, Color.RED, true);
        // Keeps the controller so that the test can drive the activity's lifecycle itself.
        ActivityController<SingleImageEditActivity> controller = Robolectric.buildActivity(SingleImageEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleImageEditActivity.class)).setup();
        SingleImageEditActivity picker = controller.get();
        GridView all = Gallery.page(picker, 0);
        Gallery.tap(all, red);
        RecyclerView strip = picker.findViewById(R.id.gallery_recycler_view);
        strip.measure(0, 0);
        // A RecyclerView creates its item views only after layout. The 720 px width matches 360dp
        // at xhdpi.
        strip.layout(0, 0, 720, 200);
        strip.getChildAt(0).findViewById(R.id.item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the only selected photo must hide the next button.
        assertFalse(picker.findViewById(R.id.gallery_next).isShown());

        controller.pause().stop();
        // Deletes every row from the provider's "images" table while the picker is stopped.
        Gallery.GalleryProvider.db.delete("images", null, null);
        controller.restart().resume();
        // Polls for up to 100 rounds, about two seconds, because the grid refills only after
        // main-looper work following the resume.
        for (int i = 0; i < 100 && all.getAdapter().getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Gallery.uris(all).isEmpty());
    }

    @Test
    public void theCameraAsksForTheCameraAndStoragePermissionsItLacks() {
        Gallery.install();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Only the storage permissions are granted, so the camera permission is missing.
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SingleImageEditActivity picker = open(SingleImageEditActivity.MODE_DEFAULT);
        picker.findViewById(R.id.btn_gallery_camera).performClick();
        // The click must not start an image capture and must request CAMERA instead.
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(picker).getNextStartedActivity().getAction()));
        assertTrue(Arrays.asList(shadowOf(picker).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        app.grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA granted and write storage denied, the request must now name the missing
        // storage permission.
        app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker = open(SingleImageEditActivity.MODE_DEFAULT);
        picker.findViewById(R.id.btn_gallery_camera).performClick();
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(picker).getNextStartedActivity().getAction()));
        assertTrue(Arrays.asList(shadowOf(picker).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
