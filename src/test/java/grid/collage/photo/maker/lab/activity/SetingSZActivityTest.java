/*
 * Tests the settings screen's rows and its back handling. A fresh SetingSZActivity is built for
 * every test, since JUnit makes a new instance per test method. row() reads the RecyclerView child
 * at a position. tap() clicks that row and returns the intent it started, looking inside a chooser
 * so the tests check the real action. Rows 0 to 3 are the feedback mail, sharing the store page,
 * the privacy page and the version.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import grid.collage.photo.maker.lab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetingSZActivityTest {
    private final SetingSZActivity screen = Robolectric.buildActivity(SetingSZActivity.class).setup().get();

    private View row(int position) {
        // Relies on all four rows being laid out after setup(), so the child index equals the row
        // position.
        return ((RecyclerView) screen.findViewById(R.id.setting_rcy)).getChildAt(position);
    }

    /** Taps a row and returns what it started, unwrapping a chooser. */
    private Intent tap(int position) {
        row(position).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Null means the click started nothing; a chooser is unwrapped to the intent in its
        // EXTRA_INTENT.
        return started != null && Intent.ACTION_CHOOSER.equals(started.getAction())
                ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void feedbackOpensAnEmailToTheFeedbackAddress() {
        Intent mail = tap(0);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertArrayEquals(new String[]{"feedback@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the app name, followed by two spaces and the word feedback.
        assertEquals(screen.getString(R.string.app_name) + "  feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareSendsTheAppsStorePage() {
        Intent share = tap(1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end is checked: the text must end with the package name as the id query value.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + screen.getPackageName()));
    }

    @Test
    public void privacyOpensThePolicyPageOrSaysThereIsNoBrowser() {
        Intent view = tap(2);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://docs.example/privacy-policy"), view.getData());

        // From here Robolectric starts only intents that some activity resolves. With no browser
        // known, the view intent is dropped and the toast is shown instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(tap(2));
        assertEquals("please install any browser !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVersionRowShowsTheVersionAndOpensNothing() {
        TextView version = (TextView) row(3).findViewById(R.id.setting_version);
        assertEquals(View.VISIBLE, version.getVisibility());
        // Only the version row shows setting_version, here with 1.0; row 0 hides it.
        assertEquals("1.0", version.getText().toString());
        assertEquals(View.GONE, row(0).findViewById(R.id.setting_version).getVisibility());
        assertNull(tap(3));
    }

    @Test
    public void backClosesTheScreen() {
        screen.findViewById(R.id.setting_back).performClick();
        assertTrue(screen.isFinishing());

        // A second screen is built because the first is already finishing; it checks the back key
        // path through onKeyDown.
        SetingSZActivity other = Robolectric.buildActivity(SetingSZActivity.class).setup().get();
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }
}
