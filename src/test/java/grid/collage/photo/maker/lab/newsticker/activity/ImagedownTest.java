/*
 * Checks the promo screen Imagedown: the install image must start an ACTION_VIEW intent whose data
 * string ends with the downloader app's id, and the close image must finish the activity.
 */
package grid.collage.photo.maker.lab.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import grid.collage.photo.maker.lab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagedownTest {

    @Test
    public void installOpensTheDownloaderAppsStorePageAndCloseFinishes() {
        Imagedown activity = Robolectric.buildActivity(Imagedown.class).setup().get();
        activity.findViewById(R.id.installimg).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so it sees only what the
        // install click started.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=image.download.repost.imagedownloaderforinstagram"));

        activity.findViewById(R.id.closeimg).performClick();
        assertTrue(activity.isFinishing());
    }
}
