/*
 * Checks start-up work done by BaseApplication. On first start it stores an output size of 1.5
 * screen widths and keeps a stored choice on later starts. It finishes registered activities by
 * group, sets static memory tiers from the memory class, and installs the default text typeface
 * plus shipped fonts used by InstaTextView. It also registers a connectivity receiver that sets
 * static wifi and mobile flags on Downloader and ResourceDownloader. The tests call onCreate again
 * to rerun this start-up work, and read the resulting static fields.
 */
package grid.collage.photo.maker.lab.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.Downloader;
import com.ads.ResourceDownloader;
import com.ads.SettingsHelper;
import com.ads.common.ApplyTo;
import com.ads.common.MemoryConfig;
import com.ads.common.OutputSizeConfig;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.lib.instatextview.textview.InstaTextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BaseApplicationTest {
    /**
     * Robolectric has already run this application's onCreate before each test, so the first-start
     * values are present at once.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @Test
    public void firstStartStoresOneAndAHalfScreenWidthsAndLaterStartsKeepTheChoice() {
        SharedPreferences settings = app.getSharedPreferences("settings", 0);
        assertEquals(OutputSizeConfig.autoSize, SettingsHelper.getString(app, SettingsHelper.SettingKeys.OUTSIZE, ""));
        // 1.5 x 1080 px = 1620.
        assertEquals(1620, settings.getInt(SettingsHelper.SettingKeys.OUTSIZE_INT, 0));

        SettingsHelper.putString(app, SettingsHelper.SettingKeys.OUTSIZE, OutputSizeConfig.largeSize);
        SettingsHelper.putInt(app, SettingsHelper.SettingKeys.OUTSIZE_INT, OutputSizeConfig.largeSizeValue);
        // Runs start-up again as a later start. The stored size and value must survive it.
        app.onCreate();
        assertEquals(OutputSizeConfig.largeSize, SettingsHelper.getString(app, SettingsHelper.SettingKeys.OUTSIZE, ""));
        assertEquals(OutputSizeConfig.largeSizeValue, settings.getInt(SettingsHelper.SettingKeys.OUTSIZE_INT, 0));
    }

    @Test
    public void finishingOneEventsScreensLeavesTheOthersOpen() {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        BaseApplication.registerActivity(picker, "One");
        BaseApplication.registerActivity(editor, "Two");
        // Finishes only the activities registered under "Two" and leaves other groups open.
        BaseApplication.finishRegisteredActivities("Two");
        assertTrue(editor.isFinishing());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theMemoryClassSetsTheTier() {
        ActivityManager am = (ActivityManager) app.getSystemService(ActivityManager.class);
        shadowOf(am).setMemoryClass(512);
        // Each onCreate reads the shadow memory class again, so the tier follows the latest value.
        app.onCreate();
        assertTrue(BaseApplication.highMemory);
        // 512 gives the high tier, text level 16, and scale 2. Then 256 gives the medium tier with
        // 14, and 128 the low tier with 12.
        assertEquals(16, BaseApplication.textSizeLevel);
        assertEquals(2, MemoryConfig.scale);

        shadowOf(am).setMemoryClass(256);
        app.onCreate();
        assertTrue(BaseApplication.mediumMemory);
        assertEquals(14, BaseApplication.textSizeLevel);

        shadowOf(am).setMemoryClass(128);
        app.onCreate();
        assertTrue(BaseApplication.lowMemory);
        assertEquals(12, BaseApplication.textSizeLevel);
    }

    @Test
    public void theTextToolOffersTheSystemFontAndTheShippedOnes() {
        assertSame(Typeface.DEFAULT, ApplyTo.typeface);
        InstaTextView textTool = new InstaTextView(app);
        textTool.addText();
        List<Typeface> fonts = new ArrayList<>();
        collectFontSamples(textTool, fonts);
        // Expects three samples in tree order. The first is the system default, and the two
        // shipped fonts differ from each other.
        assertEquals(3, fonts.size());
        assertSame(Typeface.DEFAULT, fonts.get(0));
        assertNotNull(fonts.get(1));
        assertNotEquals(fonts.get(1), fonts.get(2));
    }

    /**
     * Walks the view tree depth-first and collects the typeface of every TextView whose text
     * equals the font sample string. contentEquals is used because getText returns a CharSequence.
     */
    private void collectFontSamples(View view, List<Typeface> fonts) {
        if (view instanceof TextView && app.getString(R.string.text_font_sample).contentEquals(((TextView) view).getText())) {
            fonts.add(((TextView) view).getTypeface());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFontSamples(((ViewGroup) view).getChildAt(i), fonts);
            }
        }
    }

    @Test
    public void theNetworkReceiverSetsTheDownloadersFlags() throws InterruptedException {
        ShadowApplication shadowApp = shadowOf(app);
        long until = SystemClock.uptimeMillis() + 5000;
        // Waits up to five seconds for the connectivity receiver to be registered, because
        // registration can come after the test starts.
        while (!shadowApp.hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                && SystemClock.uptimeMillis() < until) {
            Thread.sleep(10);
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each broadcast is followed by idling, so the receiver has run before the flags are read.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Downloader.wifiConnected && ResourceDownloader.wifiConnected);
        // On wifi both mobile flags must be off, and on mobile both wifi flags must be off.
        assertFalse(Downloader.mobileConnected || ResourceDownloader.mobileConnected);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Downloader.mobileConnected && ResourceDownloader.mobileConnected);
        assertFalse(Downloader.wifiConnected || ResourceDownloader.wifiConnected);

        // With no active network, Downloader must report neither kind of connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Downloader.wifiConnected || Downloader.mobileConnected);
    }
}
