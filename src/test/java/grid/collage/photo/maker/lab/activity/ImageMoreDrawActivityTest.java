/*
 * Drives the long-picture flow from start to finish under Robolectric. setUp puts three tall
 * single-colour photos in the fake device gallery. stitch() picks some of them in the picker
 * opened in long-picture mode and follows its next button to ImageMoreDrawActivity. Each test then
 * changes the order or contents through the grid and shares. The shared result is read back from
 * the static BitmapHolder.bitmap, so pixel probes at chosen heights tell which photo landed in
 * which slot. Main-looper idling and the waitFor helper cover the screens' delayed loading and
 * saving.
 */
package grid.collage.photo.maker.lab.activity;

import static grid.collage.photo.maker.lab.activity.HomeMagicCollageActivityTest.next;
import static grid.collage.photo.maker.lab.activity.HomeMagicCollageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.ads.BitmapHolder;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.view.LongpicView.LongPicView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ImageMoreDrawActivityTest {

    /**
     * Hands back the grid with its children in place. A RecyclerView creates child views only
     * during layout, so each call forces a measure and a layout at a fixed 360 by 400 px. This
     * also refreshes the children after the adapter changed.
     */
    private static RecyclerView grid(ImageMoreDrawActivity longPic) {
        RecyclerView grid = longPic.findViewById(R.id.myrec);
        grid.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 360, 400);
        return grid;
    }

    /**
     * Content URIs of the red, green and blue photos, made again for each test in setUp.
     */
    private Uri red, green, blue;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        // Storage permissions are granted first so the picker reaches its photo grid instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        red = Gallery.add("DCIM/Camera/r.png", 100, 2400, Color.RED, true);
        green = Gallery.add("DCIM/Camera/g.png", 200, 2400, Color.GREEN, true);
        blue = Gallery.add("DCIM/Camera/b.png", 300, 2400, Color.BLUE, true);
    }

    /** The picker in long-picture mode, the photos tapped, next: the long picture of them. */
    private static ImageMoreDrawActivity stitch(Uri... photos) throws Exception {
        // Mode 102 and longPicFlag are both needed for this route, and the keys must match the
        // ones the picker reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImageActivity.class)
                .putExtra("start_activity_key", 102).putExtra(BaseApplication.longPicFlag, true);
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
        // Page 0 is the grid of every photo, so any of the three can be tapped there.
        GridView all = Gallery.page(picker, 0);
        for (Uri photo : photos) {
            Gallery.tap(all, photo);
        }
        picker.findViewById(R.id.gallery_next).performClick();
        // Gives the picker's delayed work up to 300 ms of virtual time to start the next screen
        // before next() looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ImageMoreDrawActivity longPic = next(picker, ImageMoreDrawActivity.class);
        LongPicView stitched = longPic.findViewById(R.id.longpic);
        // The photos reach LongPicView after the click, so the helper returns only once it holds
        // one bitmap per photo picked.
        waitFor(() -> stitched.getBitmaps().size() == photos.length);
        return longPic;
    }

    @Test
    public void photosPickedAreStitchedEditedInTheGridAndSharedAsATallPicture() throws Exception {
        ImageMoreDrawActivity longPic = stitch(red, green);
        LongPicView stitched = longPic.findViewById(R.id.longpic);

        // in the grid: the red one deleted, blue added through the gallery
        longPic.findViewById(R.id.centerll).performClick();
        // Deleting child 0 removes red, so green moves to the front; after that deletion, clicking
        // child 1 starts a gallery pick instead of opening a photo.
        grid(longPic).getChildAt(0).findViewById(R.id.item_delete).performClick();
        grid(longPic).getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(longPic);
        // The pick is started for a result, so the chosen photo comes back through receiveResult
        // and not through a new screen.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(blue));
        assertEquals(green, stitched.getBitmaps().get(0).getUri());
        assertEquals(blue, stitched.getBitmaps().get(1).getUri());

        // Runs the work the grid edits posted, so the share below sees them.
        shadowOf(Looper.getMainLooper()).idle();
        longPic.findViewById(R.id.btn_share).performClick();
        Bitmap tall = BitmapHolder.bitmap;
        assertEquals(360, tall.getWidth());
        // At w360dp mdpi the width is 360 px and each photo is drawn six times as tall as wide,
        // 2160 px, so two stacked photos give 4320. Row 1000 falls in the first photo (0 to 2159)
        // and row 3000 in the second (2160 to 4319).
        assertEquals(2 * 360 * 6, tall.getHeight());
        assertEquals(Color.GREEN, tall.getPixel(180, 1000));
        assertEquals(Color.BLUE, tall.getPixel(180, 3000));
        ShareFxActivity share = next(longPic, ShareFxActivity.class);
        Intent[] shown = new Intent[1];
        // One click on save may not start the next screen, so the click is repeated until
        // ShareFxActivity starts something. The intent is kept in a one-slot array because a
        // lambda can capture only effectively final locals.
        waitFor(() -> {
            share.findViewById(R.id.save_image).performClick();
            return (shown[0] = shadowOf(share).getNextStartedActivity()) != null;
        });
        assertEquals(ShareTPActivity.class.getName(), shown[0].getComponent().getClassName());
        // Here shareUri carries a file path; a decoded file of the same height shows the whole
        // picture was written.
        Bitmap saved = BitmapFactory.decodeFile(shown[0].getStringExtra("shareUri"));
        assertEquals(tall.getHeight(), saved.getHeight());
        assertTrue(Robolectric.buildActivity(ShareTPActivity.class, shown[0]).setup().get()
                .findViewById(R.id.SharePhoto).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPhotoLongPressedAndDraggedOntoAnotherTakesItsPlaceInTheTallPicture() throws Exception {
        ImageMoreDrawActivity longPic = stitch(red, green);
        LongPicView stitched = longPic.findViewById(R.id.longpic);
        longPic.findViewById(R.id.centerll).performClick();
        RecyclerView grid = grid(longPic);
        View from = grid.getChildAt(1);
        // The drag starts at the centre of the second photo, in the grid's own coordinates, which
        // dispatchTouchEvent on the grid expects.
        float x = from.getX() + from.getWidth() / 2f, y = from.getY() + from.getHeight() / 2f;
        // dropped over the first photo's left part, past its middle
        float toX = grid.getChildAt(0).getX() + 10;
        // Every event reuses this down time, as all events of one gesture must.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of virtual time passes the long-press timeout, so the grid starts its drag
        // before the moves arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps move x from the second photo's centre to toX with y fixed. The
            // relayout after each step puts the children at their new positions before the next
            // event is hit-tested.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y, 0));
            grid(longPic);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The drop swapped the two photos, so green now comes first and red second.
        assertEquals(green, stitched.getBitmaps().get(0).getUri());
        assertEquals(red, stitched.getBitmaps().get(1).getUri());

        // The grid edit is confirmed before sharing. The probes then expect green in the upper
        // photo's rows and red in the lower one's, split as in the first test.
        longPic.findViewById(R.id.img_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        longPic.findViewById(R.id.btn_share).performClick();
        assertEquals(Color.GREEN, BitmapHolder.bitmap.getPixel(180, 1000));
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(180, 3000));
    }
}

