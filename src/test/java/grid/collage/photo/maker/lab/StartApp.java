/*
 * Starts the local resource server first and publishes its URL in the static
 * StickerGroupLoader.serverUrl before any activity exists. It then finds the launcher entry
 * through the package manager and grants permissions. A loop builds each activity in the chain
 * through its full lifecycle, runs five seconds of its delayed work, and takes the intent it
 * started next. The last activity built is the one drawn.
 */
package grid.collage.photo.maker.lab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.ads.StickerGroupLoader;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.ResourceServer;

/**
 * The start command: runs the manifest's application and launcher activity as a device would, lets each
 * screen's delays pass, follows the screens it opens, prints each and saves a PNG of the last under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        ResourceServer server = ResourceServer.start(ResourceServer.FILES);
        StickerGroupLoader.serverUrl = server.getUrl();
        System.out.println("resource server: " + server.getUrl());
        // Restricting the query to this application's package finds only its own MAIN/LAUNCHER
        // entries from the merged manifest.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // With no launcher activity the test returns before granting permissions or drawing, so no
        // PNG is written.
        if (found.isEmpty()) {
            System.out.println("no launcher activity in the build yet: only the application started");
            return;
        }
        // the user allows what the app asks for (storage, camera), as on a device where it was granted before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // setClassName changes launch itself and makes it explicit. The first screen receives the
        // MAIN action and LAUNCHER category a home screen would send, and next and launch are the
        // same object.
        Intent next = launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity shown = null;
        // The bound of five stops a chain that keeps opening screens, or two screens that open
        // each other, from running forever.
        for (int i = 0; i < 5 && next != null; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("activity shown: " + type.getName());
            // idleFor advances the paused main looper's clock, so splash timers and other delayed
            // posts of this screen run inside the five seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            next = shadowOf(shown).getNextStartedActivity();
            // An implicit intent, one without a component, names no class to build. The chain ends
            // there and the previous screen stays as shown.
            if (next != null && next.getComponent() == null) {
                System.out.println("asks the system: " + next.getAction());
                next = null;
            }
        }
        View root = shown.getWindow().getDecorView();
        // The bitmap takes the size the decor view was laid out to under the configured 360 x 640
        // dp xhdpi screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test JVM.
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        // PNG ignores the quality value. Try-with-resources closes the stream even if compress
        // throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen saved to " + png.getAbsolutePath());
    }
}
