/*
 * Checks which intent StoreLauncher.openInStore starts for an app id, using Robolectric's package
 * manager shadow. Each test registers which package answers which intent through answer, and turns
 * on activity checking. It then opens the store for "a.b" and reads the intent the activity
 * started. One test has the store app present and answering; the other has only a browser
 * answering the web intent.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Registers pkg, with a made-up activity name pkg + ".Main", as the resolver for intents
     * matching this one in the application's shadow package manager.
     */
    private void answer(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void opensStorePageInPlayStoreWhenInstalled() {
        // The store package is both installed and registered as the answer to its own store
        // intent, so it is present in both ways.
        PackageInfo store = new PackageInfo();
        store.packageName = SocialPackages.playStore;
        shadowOf(app.getPackageManager()).installPackage(store);
        answer(StoreLauncher.playStoreIntent("a.b"), SocialPackages.playStore);
        // With checking on, Robolectric throws ActivityNotFoundException for a started intent that
        // nothing resolves. The test can only pass if the launcher starts one of the registered
        // intents.
        shadowOf(app).checkActivities(true);

        StoreLauncher.openInStore(activity, "a.b");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=a.b", started.getDataString());
        // The store intent is expected to be pinned to the store package, not left for the system
        // to choose.
        assertEquals(SocialPackages.playStore, started.getPackage());
    }

    @Test
    public void opensWebPageWhenNoStoreAppAnswers() {
        // Nothing answers the store intent here and the store package is not installed, so the
        // only resolvable intent is the web one.
        answer(StoreLauncher.webPlayIntent("a.b"), "browser");
        shadowOf(app).checkActivities(true);

        StoreLauncher.openInStore(activity, "a.b");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=a.b", started.getDataString());
    }
}
