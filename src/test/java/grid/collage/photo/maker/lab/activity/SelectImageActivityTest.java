/*
 * Tests SelectImageActivity, the photo picker, over a fake gallery of a red and a green photo,
 * with storage and camera permissions granted. setUp opens the picker in mode 1 with isMore set to
 * Yes. The tests add photos through the camera, the system gallery and taps on the grid. They then
 * read the static SelectImageActivity.selectedUris, the strip adapter and the intents the picker
 * starts. Because selectedUris is static, each assertion assumes it held nothing before the test's
 * own picks.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import grid.collage.photo.maker.lab.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The collage picker's camera, system gallery, selection strip and limit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectImageActivityTest {
    private Uri red, green;
    /**
     * A picker built anew for each test; the permission test replaces it.
     */
    private SelectImageActivity picker;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        red = Gallery.add("DCIM/Camera/r.png", 100, 400, Color.RED, true);
        green = Gallery.add("DCIM/Camera/g.png", 200, 400, Color.GREEN, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImageActivity.class)
                .putExtra("start_activity_key", 1).putExtra("isMore", "Yes");
        picker = Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
    }

    @Test
    public void aCameraShotJoinsTheSelection() throws Exception {
        picker.findViewById(R.id.btn_gallery_camera).performClick();
        // The capture intent carries, in EXTRA_OUTPUT, the URI the camera must write the shot to.
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a blue picture at that URI, as the camera would, before the result arrives.
        Gallery.capture(shot, Color.BLUE);
        // The result has no data because the shot is already at EXTRA_OUTPUT, and the picker adds
        // that URI itself.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(shot), SelectImageActivity.selectedUris);
    }

    @Test
    public void aPhotoFromTheSystemGalleryJoinsTheSelection() throws Exception {
        picker.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery returns the green photo's content URI as the result data.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(green));
        assertEquals(1, SelectImageActivity.selectedUris.size());
        // copied to a file of the app's
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(SelectImageActivity.selectedUris.get(0).getPath()).getPixel(0, 0));
    }

    @Test
    public void aPhotoDeletedFromTheStripLeavesTheSelection() throws Exception {
        RecyclerView strip = picker.findViewById(R.id.gallery_recycler_view);
        final List<Integer> inserted = new ArrayList<>();
        // Records each inserted range, so the test can see one insert per tap rather than a full
        // refresh.
        strip.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(itemCount);
            }
        });
        GridView all = Gallery.page(picker, 0);
        Gallery.tap(all, red);
        Gallery.tap(all, green);
        // the strip is told of one new photo each time
        assertEquals(Arrays.asList(1, 1), inserted);
        // measure(0, 0) passes UNSPECIFIED specs. The layout at 720 px wide, which is 360dp at
        // xhdpi, creates the item views read below.
        strip.measure(0, 0);
        strip.layout(0, 0, 720, 200);
        // Deleting the first item drops red, and idle() runs the posted update before the list is
        // read.
        strip.getChildAt(0).findViewById(R.id.item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(green), SelectImageActivity.selectedUris);
        strip.getChildAt(0).findViewById(R.id.item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the selection is empty again, the next button is no longer shown.
        assertFalse(picker.findViewById(R.id.gallery_next).isShown());
    }

    @Test
    public void theCameraAsksForTheCameraAndStoragePermissionsItLacks() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // In this first half only the camera permission is missing; storage is still granted from
        // setUp.
        app.denyPermissions(Manifest.permission.CAMERA);
        picker.findViewById(R.id.btn_gallery_camera).performClick();
        // The camera must not start; a permission request that includes CAMERA is made instead.
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(picker).getNextStartedActivity().getAction()));
        assertTrue(Arrays.asList(shadowOf(picker).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        app.grantPermissions(Manifest.permission.CAMERA);
        app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new picker is built from the same intent with the camera granted and write storage
        // denied, so its request must now include WRITE_EXTERNAL_STORAGE.
        picker = Robolectric.buildActivity(SelectImageActivity.class, picker.getIntent()).setup().get();
        picker.findViewById(R.id.btn_gallery_camera).performClick();
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(picker).getNextStartedActivity().getAction()));
        assertTrue(Arrays.asList(shadowOf(picker).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * Opens a picker in the given mode, with isMore set to No.
     */
    private static SelectImageActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImageActivity.class)
                .putExtra("start_activity_key", mode).putExtra("isMore", "No");
        return Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
    }

    @Test
    public void theOtherModesOpenTheirScreensWithThePick() throws Exception {
        // mirror: a photo from the system gallery
        SelectImageActivity mirror = open(SelectImageActivity.MODE_REFLECTION);
        mirror.findViewById(R.id.btn_gallery).performClick();
        // In the mirror mode, the gallery result opens ReflectionTPActivity at once.
        shadowOf(mirror).receiveResult(shadowOf(mirror).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(red));
        assertEquals(ReflectionTPActivity.class.getName(), shadowOf(mirror).getNextStartedActivity().getComponent().getClassName());
        // one-photo edit: the editor gets the photo's address as text
        SelectImageActivity edit = open(SelectImageActivity.MODE_EDIT_SINGLE);
        Gallery.tap(Gallery.page(edit, 0), green);
        // The single-edit screen gets the picked photo as a one-item string list under uris.
        assertEquals(Arrays.asList(green.toString()), shadowOf(edit).getNextStartedActivity().getStringArrayListExtra("uris"));
        // a mode whose next opens nothing lets the progress go; after the one-photo pickers,
        // a tapped photo shows its check
        SelectImageActivity other = open(2);
        GridView all = Gallery.page(other, 0);
        Gallery.tap(all, red);
        other.findViewById(R.id.gallery_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After 300 ms of virtual time, the progress dialog shown on next must be dismissed when
        // mode 2 starts nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The tapped cell is found by the photo's index in the grid's list, and its
        // layout_selected check must be visible.
        assertEquals(View.VISIBLE, all.getChildAt(Gallery.uris(all).indexOf(red)).findViewById(R.id.layout_selected).getVisibility());
    }

    @Test
    public void aFullSelectionTakesNoMoreAndSaysSo() {
        // Twenty entries fill the selection; duplicates count, since the list holds one URI twenty
        // times.
        for (int i = 0; i < 20; i++) {
            SelectImageActivity.selectedUris.add(red);
        }
        picker.findViewById(R.id.btn_gallery).performClick();
        // At the limit the gallery button starts nothing and shows the selectmorethan20 toast.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals(picker.getString(R.string.selectmorethan20), ShadowToast.getTextOfLatestToast());
    }
}
