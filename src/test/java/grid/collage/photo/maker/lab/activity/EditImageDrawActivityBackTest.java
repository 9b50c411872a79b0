/*
 * Drives the collage editor's back button and its confirmation dialog under Robolectric. The
 * editor is opened from a share intent that carries one gallery photo. Pressing back must open a
 * dialog; cancel closes it and leaves the editor running. OK starts the picker and finishes the
 * editor. A second run fills an interstitial before the editor opens, then checks that the back ad
 * is loaded on start and used up when the user leaves. The back ad state held by AdManager carries
 * over between the two editor instances in the test.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.ads.AdManager;
import com.moj.sdk.adsdk.TapAd;

import grid.collage.photo.maker.lab.R;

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
public class EditImageDrawActivityBackTest {

    /**
     * Runs the editor through its whole start-up with setup(), then drains the main looper so work
     * posted during start (photo load, ad load) is done before the caller asserts.
     */
    private static EditImageDrawActivity openEditor(Uri photo) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, photo);
        EditImageDrawActivity editor = Robolectric.buildActivity(EditImageDrawActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * ShadowDialog.getLatestDialog returns the newest dialog, so a second call gets the fresh one
     * and not the one cancelled earlier. The isShowing check fails here if back opened no dialog,
     * rather than failing later on a null.
     */
    private static Dialog back(EditImageDrawActivity editor) {
        editor.findViewById(R.id.btn_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backAsksCancelStaysOkLeavesToThePickerThroughTheBackAdOnlyWhenOneIsLoaded() throws Exception {
        Gallery.install();
        Uri photo = Gallery.add("DCIM/Camera/r.png", 100, 400, Color.RED, true);
        EditImageDrawActivity editor = openEditor(photo);
        Dialog dialog = back(editor);
        dialog.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        // getNextStartedActivity consumes the queue, so null here means cancel started nothing.
        assertNull(shadowOf(editor).getNextStartedActivity());

        back(editor).findViewById(R.id.btn_exit_ok).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), picker.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of matching by chance.
        assertEquals(102, picker.getIntExtra("start_activity_key", -1));
        assertTrue(editor.isFinishing());
        // No interstitial was filled before this first open, so no back ad is loaded.
        assertFalse(AdManager.getBackAd().isLoaded());

        // the ad stand-in has an interstitial: it is shown on leaving, and closing it finishes the editor
        TapAd.fillNextInterstitial();
        editor = openEditor(photo);
        assertTrue(AdManager.getBackAd().isLoaded());
        back(editor).findViewById(R.id.btn_exit_ok).performClick();
        // Leaving through OK uses up the loaded ad, which is why isLoaded turns false.
        assertFalse(AdManager.getBackAd().isLoaded());
        assertEquals(SelectImageActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
