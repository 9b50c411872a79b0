/*
 * Runs under Robolectric and checks AdManager's handle caching and the load path when nothing
 * loads, using a listener that flags onLoaded and the captured log.
 */
package com.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Every placement has the same tap id, so all share one cached handle. The stand-in SDK has no
     * ad: nothing loads, so the editor's back press finishes instead of showing one, and the failed
     * request leaves the handle free to ask again.
     */
    @Test
    public void placementsShareOneHandleAndNoAdLetsTheFlowGoOn() {
        InterstitialAdHandle back = AdManager.getBackAd();
        // Two getBackAd calls and getUnlockAd must return one object.
        assertSame(back, AdManager.getBackAd());
        assertSame(back, AdManager.getUnlockAd());
        final boolean[] loaded = {false};
        back.setListener(new AdHandle.AdHandleListener() {
            @Override
            public void onLoaded() {
                loaded[0] = true;
            }
        });

        back.loadInterstitial();
        // Idling the main looper runs any posted load callbacks before the next request.
        shadowOf(Looper.getMainLooper()).idle();
        // A second request after the first has finished; a handle still marked as loading would
        // log "is Loading", which the last assert rules out.
        back.loadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(loaded[0]);
        assertFalse(back.isLoaded());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("is Loading")));
    }
}
