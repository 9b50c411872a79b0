/*
 * Exercises the mirror editor, ReflectionTPActivity, through its bottom bar. open() writes a 200
 * by 200 photo to a temporary PNG, red on the left half and blue on the right, passes its file URI
 * as the single picked photo, and waits until the MirrorView shows it. tool() taps a bar entry by
 * its label. Each test then picks a layout, background, filter, text or brush and checks either
 * the MirrorView state or the pixels of the bitmap that share leaves in BitmapHolder. The @Before
 * hook reopens ButterKnife's static click gate, since every test needs several clicks in a row to
 * be accepted.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ads.BitmapHolder;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.lib.instatextview.edit.TextFixedView;
import grid.collage.photo.maker.lab.lib.instatextview.textview.InstaTextView;
import grid.collage.photo.maker.lab.mirror.view.MirrorView;
import grid.collage.photo.maker.lab.widget.bg.MirrorBackgroundBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReflectionTPActivityTest {

    /**
     * ButterKnife's click gate is one static flag, opened again by a post on the view last clicked; a test
     * that ended before that post ran leaves it shut for the next one.
     */
    @Before
    public void openClickGate() throws Exception {
        // The field is private and static, so it is reached by reflection and set with a null
        // receiver.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** The mirror screen on a photo red on the left and blue on the right, once the photo is shown. */
    private ReflectionTPActivity open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 200, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 200, paint);
        // The file has a fixed name in the JVM temp directory, so each open() overwrites the one
        // before.
        File file = new File(System.getProperty("java.io.tmpdir"), "mirror_photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screen reads its photo from this extra; without it the screen finishes, as
        // withoutAPhotoTheScreenCloses shows.
        Intent intent = new Intent().putExtra("select_single_result_key", Uri.fromFile(file).toString());
        ReflectionTPActivity activity = Robolectric.buildActivity(ReflectionTPActivity.class, intent).setup().get();
        MirrorView mirror = activity.findViewById(R.id.mirror_operation);
        // Polls up to 200 times at 10 ms of real time, about 2 s in all. The sleep gives other
        // threads time to work, and idle() runs what they posted to the main looper.
        for (int i = 0; i < 200 && mirror.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here, before any tool is used, if the photo never appeared.
        assertEquals(View.VISIBLE, mirror.getVisibility());
        return activity;
    }

    /** Taps the bottom bar's tool with this label. */
    private static void tool(ReflectionTPActivity activity, int label) {
        // The bar's first child holds the tool items. Each item is a group whose first child is
        // the label TextView compared with the string resource.
        ViewGroup items = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (((TextView) ((ViewGroup) item).getChildAt(0))
                    .getText().toString().equals(activity.getString(label))) {
                // Every item with that label is clicked. A label that matches none clicks nothing,
                // and the failure shows only in the caller's later checks.
                item.performClick();
            }
        }
        // Gives posted and delayed UI work 600 ms of virtual time to open the tool's panel before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void aMirrorChosenInItsBarIsWhatIsShared() throws Exception {
        ReflectionTPActivity activity = open();
        tool(activity, R.string.bottom_14mirror);
        // The panel the tool opens is the first child of menu_parent, and that panel's first child
        // holds the choices; index 3 picks the fourth.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.menu_parent)).getChildAt(0);
        // M-4: the photo in each quarter, mirrored
        ((ViewGroup) bar.getChildAt(0)).getChildAt(3).performClick();
        MirrorView mirror = activity.findViewById(R.id.mirror_operation);
        assertEquals(MirrorView.LayoutType.FOURLEFTRIGHT, mirror.getLayoutType());

        // Share renders the mirror into BitmapHolder.bitmap; idle() then runs what share posted,
        // so the started activity can be read below.
        activity.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shared = BitmapHolder.bitmap;
        // The output is 1200 px wide, in two columns of 600. The left column shows the photo
        // scaled: red from x 0 to 299 and blue from 300. The right column shows its mirror image:
        // blue up to 899 and red beyond. So x 100 is red, 500 and 700 are blue, and 1100 is red;
        // row 900 checks that the lower row repeats this.
        assertEquals(1200, shared.getWidth());
        assertEquals(Color.RED, shared.getPixel(100, 300));
        assertEquals(Color.BLUE, shared.getPixel(500, 300));
        assertEquals(Color.BLUE, shared.getPixel(700, 300));
        assertEquals(Color.RED, shared.getPixel(1100, 900));
        assertEquals(ShareFxActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a3dTemplateABackgroundAndAFilterChangeWhatIsShared() throws Exception {
        ReflectionTPActivity activity = open();
        MirrorView mirror = activity.findViewById(R.id.mirror_operation);
        // The shape tool's first entry sets the THREE_HEART2 layout.
        tool(activity, R.string.bottom_15Shape);
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.menu_parent)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(MirrorView.LayoutType.THREE_HEART2, mirror.getLayoutType());
        activity.findViewById(R.id.btn_share).performClick();
        // Kept as the reference picture, taken right after share, that the background change must
        // alter.
        Bitmap plain = BitmapHolder.bitmap;
        shadowOf(Looper.getMainLooper()).idle();
        // bottom_sure closes the open panel, and the 600 ms idle lets it close before another tool
        // is tapped.
        activity.findViewById(R.id.bottom_sure).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // a colour of the background bar shows around the shape
        tool(activity, R.string.bottom_4background);
        ((ViewGroup) activity.findViewById(R.id.bg_list)).getChildAt(2).performClick();
        // The third entry of bg_list has been applied, so the new share must differ in some pixel
        // from the plain one.
        activity.findViewById(R.id.btn_share).performClick();
        assertFalse(plain.sameAs(BitmapHolder.bitmap));
        plain = BitmapHolder.bitmap;
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bottom_sure).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        tool(activity, R.string.bottom_8filter);
        // menu_parent is read again because the filter tool puts a new panel there.
        bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.menu_parent)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        // A chosen filter leaves a current filter resource set, and its share must differ from the
        // background version.
        assertTrue(mirror.getCurrentFilterRes() != null);
        activity.findViewById(R.id.btn_share).performClick();
        assertFalse(plain.sameAs(BitmapHolder.bitmap));
    }

    @Test
    public void theBackgroundPanelOpensAgainAfterItIsClosed() throws Exception {
        ReflectionTPActivity activity = open();
        FrameLayout panel = activity.findViewById(R.id.bottom_parent);
        // Two rounds, so the second round checks that the panel opens again after a close emptied
        // bottom_parent.
        for (int i = 0; i < 2; i++) {
            tool(activity, R.string.bottom_4background);
            assertTrue(panel.getChildAt(0) instanceof MirrorBackgroundBar);
            assertEquals(View.VISIBLE, panel.getVisibility());
            activity.findViewById(R.id.bottom_sure).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // Closing removes the bar from bottom_parent instead of hiding it.
            assertEquals(0, panel.getChildCount());
        }
    }

    @Test
    public void leavingReopensThePickerInMirrorMode() throws Exception {
        ReflectionTPActivity activity = open();
        activity.findViewById(R.id.btn_back).performClick();
        // ButterKnife's click gate opens again on the next frame
        shadowOf(Looper.getMainLooper()).idle();
        // Back asks for confirmation in a dialog, and its OK button leaves the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), next.getComponent().getClassName());
        // Leaving starts the picker with mode 11 and finishes this screen.
        assertEquals(11, next.getIntExtra("start_activity_key", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTextWrittenLiesOnTheMirror() throws Exception {
        ReflectionTPActivity activity = open();
        tool(activity, R.string.bottom_6font);
        ViewGroup root = activity.findViewById(R.id.root_layout);
        // Opening the font tool adds the text editor as the last child of root_layout.
        InstaTextView editor = (InstaTextView) root.getChildAt(root.getChildCount() - 1);
        List<View> views = new ArrayList<>();
        // The editor's views are then found by type and by text, not by id.
        collect(editor, views);
        for (View view : views) {
            if (view instanceof TextFixedView) {
                ((TextFixedView) view).setText("Hello");
            }
        }
        for (View view : views) {
            // Clicks every view that shows the done text, which commits the text as a sticker.
            if (view instanceof TextView && activity.getString(R.string.text_done).equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        MirrorView mirror = activity.findViewById(R.id.mirror_operation);
        // The text becomes exactly one sticker, the sticker canvas shows, and the editor is taken
        // out of the layout.
        assertEquals(1, mirror.getStickerCanvasView().getStickersCount());
        assertEquals(View.VISIBLE, mirror.getStickerCanvasView().getVisibility());
        assertTrue(editor.getParent() == null);
    }

    /**
     * Adds the view and then, depth first, every descendant, so the list holds the whole tree in
     * preorder with the root first.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    @Test
    public void brushStrokesComeBackAsAStickerOnTheMirror() throws Exception {
        ReflectionTPActivity activity = open();
        tool(activity, R.string.bottom_9brush);
        // The brush tool starts its screen for a result, and the request code is passed back below
        // so onActivityResult takes the brush branch.
        org.robolectric.shadows.ShadowActivity.IntentForResult brush =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrushTemplateUtilsActivity.class.getName(), brush.intent.getComponent().getClassName());
        // The strokes travel in the static resultBitmap, not in the intent. The extras carry the
        // numbers the result handler reads; 720 matches the 720 px width of 360dp at xhdpi.
        BrushTemplateUtilsActivity.resultBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        activity.onActivityResult(brush.requestCode, android.app.Activity.RESULT_OK, new Intent().putExtra("topx", 10f)
                .putExtra("topy", 20f).putExtra("allx", 720f).putExtra("ally", 720f));
        MirrorView mirror = activity.findViewById(R.id.mirror_operation);
        assertEquals(1, mirror.getStickerCanvasView().getStickersCount());
        // The handler takes the static bitmap and clears it, so a later result cannot reuse it.
        assertTrue(BrushTemplateUtilsActivity.resultBitmap == null);
    }

    @Test
    public void withoutAPhotoTheScreenCloses() {
        // Only create() runs, with no intent extras at all.
        ReflectionTPActivity activity = Robolectric.buildActivity(ReflectionTPActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
