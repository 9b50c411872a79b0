/*
 * Checks that a sticker pack purchase stored by PurchaseStore locks the pack and expires after
 * about thirty days, using Robolectric's system clock, which the test moves forward.
 */
package com.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** com.ads is instrumented so that PurchaseStore reads the clock the test moves. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ads")
public class PurchaseStoreTest {
    @Test
    public void packIsLockedUntilBoughtAndAgainThirtyDaysAfter() {
        Context context = RuntimeEnvironment.getApplication();
        String key = PurchaseStore.flowerStickerBuy;
        // isUnlockable is true while the pack is not bought, which includes before any purchase.
        assertTrue(PurchaseStore.isUnlockable(context, key));

        PurchaseStore.setPurchased(true, context, key);
        ShadowSystemClock.advanceBy(Duration.ofDays(29));
        assertFalse(PurchaseStore.isUnlockable(context, key));

        // After 29 + 2 = 31 days the purchase has expired, so it expires between day 29 and day
        // 31.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        assertTrue(PurchaseStore.isUnlockable(context, key));
        assertFalse(PurchaseStore.isPurchased(context, key));
    }
}
