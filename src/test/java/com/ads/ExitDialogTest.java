/*
 * Builds a real Activity with Robolectric and drives ExitDialog through its buttons, checking the
 * title text, whether the activity is finishing, and whether the dialog still shows.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;
import grid.collage.photo.maker.lab.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Shows the dialog as the editors' showBackDialog does: OK leaves the screen, cancel dismisses. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own activity and one
     * test's finish cannot leak into the other.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The title and buttons are set only after show(), and both button actions end by dismissing
     * the dialog.
     */
    private ExitDialog show() {
        final ExitDialog dialog = new ExitDialog(activity);
        dialog.show();
        dialog.setTitle(R.string.app_name, Typeface.DEFAULT);
        dialog.setOkButton(android.R.string.ok, Typeface.DEFAULT, v -> {
            activity.finish();
            dialog.dismiss();
        });
        dialog.setCancelButton(android.R.string.cancel, Typeface.DEFAULT, v -> dialog.dismiss());
        return dialog;
    }

    @Test
    public void okRunsTheCallersAction() {
        ExitDialog dialog = show();
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) dialog.findViewById(R.id.txt_exit_title)).getText().toString());
        // performClick runs the listener synchronously, so the asserts can follow directly.
        dialog.findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelKeepsTheScreen() {
        ExitDialog dialog = show();
        dialog.findViewById(R.id.btn_exit_cancel).performClick();
        // Cancel only dismisses, so the activity must not be finishing.
        assertFalse(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
