/*
 * Exercises the share screen end to end. A green picture handed over through the static
 * BitmapHolder is saved and previewed, and then sent from each share button. Four of those buttons
 * target a package made installed just before the click, and the last reaches any app through a
 * chooser. The test ends by checking that both the home button and the exit dialog's OK lead to
 * the home screen.
 */
package grid.collage.photo.maker.lab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.ads.BitmapHolder;

import grid.collage.photo.maker.lab.R;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareFxActivityTest {

    @Test
    public void theSavedPictureIsPreviewedSharedFromEachButtonAndHomeIsReached() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        // The picture must be in the static holder before the activity is built, because the
        // screen reads it from there rather than from the intent.
        BitmapHolder.bitmap = picture;
        ShareFxActivity share = Robolectric.buildActivity(ShareFxActivity.class).setup().get();
        Intent preview = null;
        // Clicks save again each round, advancing the main looper by 50 ms between tries, until an
        // activity is started. The first clicks may come before the screen is ready. After 300
        // rounds with no start, preview stays null and the next line fails.
        for (int i = 0; i < 300 && preview == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            share.findViewById(R.id.save_image).performClick();
            preview = shadowOf(share).getNextStartedActivity();
        }
        assertEquals(ShareFXImageTwoActivity.class.getName(), preview.getComponent().getClassName());
        // The "shareUri" extra is a plain file path, so BitmapFactory decodes it directly.
        Bitmap saved = BitmapFactory.decodeFile(preview.getStringExtra("shareUri"));
        assertEquals(300, saved.getWidth());
        assertEquals(255, Color.green(saved.getPixel(150, 100)), 4);

        // the apps are installed: each button sends the picture to its own app, the last one to any app
        String[] apps = {"com.facebook.orca", "com.whatsapp", "com.facebook.katana", "com.instagram.android", null};
        // Buttons pair with apps by index. The null entry installs nothing and expects no target
        // package.
        int[] buttons = {R.id.share_to_message, R.id.share_to_whats, R.id.share_to_facebook, R.id.share_to_ins,
                R.id.share_to_other};
        for (int i = 0; i < buttons.length; i++) {
            if (apps[i] != null) {
                PackageInfo app = new PackageInfo();
                app.packageName = apps[i];
                shadowOf(share.getPackageManager()).installPackage(app);
            }
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            // Unwraps a chooser so that one check covers both direct and chooser sends.
            if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // For the last button this compares null with the package, so the send must leave its
            // target open.
            assertEquals(apps[i], sent.getPackage());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // EXTRA_STREAM holds a Uri that is opened through the content resolver. The picture
            // read back must still be 300 px wide and green.
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
                Bitmap sentPicture = BitmapFactory.decodeStream(in);
                assertEquals(300, sentPicture.getWidth());
                assertEquals(255, Color.green(sentPicture.getPixel(150, 100)), 4);
            }
        }

        share.findViewById(R.id.save_back_home).performClick();
        assertEquals(HomeMagicCollageActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        // Besides starting the home screen, the home button must finish the share screen.
        assertTrue(share.isFinishing());

        // the Home dialog's OK starts home by its action, which the manifest gives home
        share.showExitDialog(R.string.share_home, R.string.share_back, R.string.share_home);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that work queued by the OK button runs before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(share).getNextStartedActivity();
        // Resolves the intent rather than reading its component, because the dialog names home
        // only by action. This only passes if the manifest's intent filter maps that action to
        // HomeMagicCollageActivity.
        assertEquals(HomeMagicCollageActivity.class.getName(),
                share.getPackageManager().resolveActivity(home, 0).activityInfo.name);
    }
}
