/*
 * Tests the base activity TemplateFragmentActivityUtils through Screen, a minimal subclass bound
 * with ButterKnife. The tests check full-screen portrait setup, the progress and load dialogs, and
 * the rate prompt. The prompt is opened through initRemoteConfig, and the remote position
 * "rate_postion_org" picks whether it appears for "Home" or "Share". String counters and on/off
 * switches kept in PrefsUtils decide each time whether it appears, and the tests read those values
 * back. RemoteConfig.publish is static and outlives each test, so the @After method restores
 * position "1".
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ads.PrefsUtils;
import com.ads.RemoteConfig;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.dialog.RateDialogFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentActivityUtilsTest {

    /** A screen on the base class that binds its own view with ButterKnife after setting its content. */
    public static class Screen extends TemplateFragmentActivityUtils {
        /**
         * Package-private, so the binding class in the same package can assign it.
         */
        TextView title;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView view = new TextView(this);
            view.setId(android.R.id.text1);
            setContentView(view);
            // Binding must come after setContentView, otherwise the view with id text1 would not
            // exist yet.
            ButterKnife.bind(this);
        }
    }

    /** Found by ButterKnife under the screen's name, as its generated bindings are. */
    public static class Screen_ViewBinding implements Unbinder {
        public Screen_ViewBinding(Screen target, View source) {
            // Throws if the content has no view with id text1.
            target.title = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'title'", TextView.class);
        }

        @Override
        public void unbind() {
        }
    }

    /**
     * JUnit creates a new test instance for each test, so every test gets its own freshly created
     * screen.
     */
    private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

    @After
    public void restorePosition() {
        RemoteConfig.publish("rate_postion_org", "1");
    }

    /**
     * Returns the shown prompt, or null when it was not shown. Idling commits the fragment
     * transaction before it is looked up by its class-name tag.
     */
    private RateDialogFragment prompt(String type) {
        screen.initRemoteConfig(type);
        shadowOf(Looper.getMainLooper()).idle();
        return (RateDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(RateDialogFragment.class.getName());
    }

    /**
     * Returns whether the prompt appeared. When it did, the close button is clicked, and the test
     * checks that the fragment is removed.
     */
    private boolean promptAndClose(String type) {
        RateDialogFragment dialog = prompt(type);
        if (dialog != null) {
            dialog.getView().findViewById(R.id.close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(screen.getSupportFragmentManager().findFragmentByTag(RateDialogFragment.class.getName()));
        }
        return dialog != null;
    }

    @Test
    public void opensFullScreenAndShowsItsProgressAndLoadDialog() {
        assertNotNull(screen.title);
        // Checks the full-screen bit in the window flags.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());

        screen.showProgress();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        screen.dismissProgress();
        assertFalse(hud.isShowing());

        screen.showLoadDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The load dialog is a DialogFragment tagged "process". Idling is needed before the lookup
        // because fragment transactions are committed later on the main looper.
        DialogFragment load = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("process");
        assertTrue(load.getDialog().isShowing());
        screen.dismissLoadDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("process"));
    }

    @Test
    public void homePromptCountsDownByTheRemoteValuesAndCloseKeepsItOn() {
        RemoteConfig.publish("rate_postion_org", "1");
        boolean[] shown = new boolean[5];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = promptAndClose("Home");
        }
        // rate_again_times is 3 (the in-app default): the count restarts at 3 after each prompt
        assertArrayEquals(new boolean[]{true, false, false, false, true}, shown);
        // At position 1 the share prompt never shows.
        assertFalse(promptAndClose("Share"));

        PrefsUtils.putString(screen, "Dialog_Home_Num", "0");
        PrefsUtils.putString(screen, "Dialog_ALL_OPEN", "0");
        assertFalse(promptAndClose("Home"));
        // With the counter at "0" but the switch set to "0", nothing shows. The counter is still
        // reset to "3".
        assertEquals("3", PrefsUtils.getString(screen, "Dialog_Home_Num", null));
    }

    @Test
    public void sharePromptShowsFirstTimeThenCountsDownUnlessItsSwitchIsOff() {
        RemoteConfig.publish("rate_postion_org", "2");
        assertFalse(promptAndClose("Home"));
        // At position 2 the home counter is never written, so the default "0" comes back.
        assertEquals("0", PrefsUtils.getString(screen, "Dialog_Home_Num", "0"));
        assertTrue(promptAndClose("Share"));
        // The first share prompt shows at once and sets its counter to "3".
        assertEquals("3", PrefsUtils.getString(screen, "Dialog_Share_Num", null));

        PrefsUtils.putString(screen, "Dialog_Share_Num", "0");
        PrefsUtils.putString(screen, "Dialog_ALL_Share_OPEN", "0");
        assertFalse(promptAndClose("Share"));
        assertEquals("3", PrefsUtils.getString(screen, "Dialog_Share_Num", null));
    }

    @Test
    public void starsOneToFourLeadToFeedbackAndFiveToTheStoreEachTurningThePromptOff() {
        RemoteConfig.publish("rate_postion_org", "1");
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        for (int star : stars) {
            PrefsUtils.putString(screen, "Dialog_Home_Num", "0");
            // An empty switch value, unlike "0", leaves the prompt on, so it shows on every pass.
            PrefsUtils.putString(screen, "Dialog_ALL_OPEN", "");
            View dialog = prompt("Home").getView();
            // Runs two seconds of queued main-looper work before a star is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            dialog.findViewById(star).performClick();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_dialog).getVisibility());
            // Stars 1 to 4 reveal the suggest button, and star 5 reveals the rate button.
            View action = dialog.findViewById(star == R.id.star5 ? R.id.rate : R.id.suggest);
            assertEquals(View.VISIBLE, action.getVisibility());
            action.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent sent = shadowOf(screen).getNextStartedActivity();
            if (star == R.id.star5) {
                // Five stars open the store page for the app's own package.
                assertEquals("market://details?id=" + screen.getPackageName(), sent.getDataString());
            } else {
                // Fewer stars send a chooser wrapping a SENDTO mail intent with a single
                // recipient.
                Intent mail = sent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SENDTO, mail.getAction());
                assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            }
            // Either choice turns the prompt off for good, by setting the switch to "0".
            assertEquals("0", PrefsUtils.getString(screen, "Dialog_ALL_OPEN", null));
            assertNull(screen.getSupportFragmentManager().findFragmentByTag(RateDialogFragment.class.getName()));
        }
    }
}
