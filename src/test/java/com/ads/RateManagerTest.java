/*
 * Checks the rate prompt that RateManager shows on the fifth use. Liking leads to a store page,
 * disliking leads to a feedback step, and "later" closes it. After feedback or rating, no further
 * prompt appears. Buttons are clicked through findViewById, and the tips text tells which step the
 * dialog is on.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import grid.collage.photo.maker.lab.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts calls of the feedback callback passed to RateManager.
     */
    private int feedbacks;
    /**
     * Counts calls of the rate callback passed to showRateDialogWithRate.
     */
    private int rated;

    private boolean use() {
        return RateManager.showRateDialog(activity, () -> feedbacks++);
    }

    /** Four uses show nothing; the fifth shows the prompt asking whether the user likes the app. */
    private RateDialog prompt() {
        for (int i = 1; i < 5; i++) {
            assertFalse(use());
        }
        assertTrue(use());
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTips(dialog, R.string.rate_like);
        return dialog;
    }

    private void assertTips(RateDialog dialog, int text) {
        // Compares the tips text with the given string resource, which identifies the dialog's
        // current step.
        assertEquals(activity.getString(text), ((TextView) dialog.findViewById(R.id.tips)).getText().toString());
    }

    @Test
    public void dislikeAsksForFeedbackAndEndsThePrompts() {
        RateDialog dialog = prompt();
        // On the first step, left means dislike. On the feedback step, right sends the feedback.
        dialog.findViewById(R.id.leftbutton).performClick();
        assertTips(dialog, R.string.rate_suggest);
        dialog.findViewById(R.id.rightbutton).performClick();
        assertEquals(1, feedbacks);
        assertFalse(dialog.isShowing());
        // Once feedback is given, later uses show no prompt.
        assertFalse(use());
    }

    @Test
    public void likeLeadsToTheStorePage() {
        RateDialog dialog = prompt();
        dialog.findViewById(R.id.rightbutton).performClick();
        assertTips(dialog, R.string.rate_5stars);
        dialog.findViewById(R.id.rightbutton).performClick();
        // Right on the five-stars step opens the store page for this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertFalse(use());
    }

    @Test
    public void dislikeThenSendClosesAPromptMadeWithTheContextAlone() {
        // Built and shown directly, without RateManager or a feedback callback.
        RateDialog dialog = new RateDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.leftbutton).performClick();
        dialog.findViewById(R.id.rightbutton).performClick();
        assertTrue(RateManager.isFeedbacked(activity));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void likeInTheRateFlowAlwaysOffersTheStore() {
        for (int i = 0; i < 10; i++) {
            // Clears the rate_pics preferences and stores a use count of "4", so each call is the
            // fifth use and shows the prompt. Ten rounds check that the store step is offered
            // every time.
            activity.getSharedPreferences("rate_pics", 0).edit().clear().putString("keyusecount", "4").commit();
            assertTrue(RateManager.showRateDialogWithRate(activity, () -> feedbacks++, () -> rated++));
            RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.rightbutton).performClick();
            assertTips(dialog, R.string.rate_5stars);
            dialog.findViewById(R.id.rightbutton).performClick();
            assertEquals(i + 1, rated);
        }
    }

    @Test
    public void laterClosesWithoutTheStore() {
        RateDialog dialog = prompt();
        dialog.findViewById(R.id.rightbutton).performClick();
        // Left on the five-stars step means later: it is recorded, and no activity is started.
        dialog.findViewById(R.id.leftbutton).performClick();
        assertTrue(RateManager.isLatered(activity));
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
