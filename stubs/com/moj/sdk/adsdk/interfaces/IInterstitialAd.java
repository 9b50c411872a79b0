package com.moj.sdk.adsdk.interfaces;

/**
 * Stand-in for the com.moj ad SDK's interstitial ad.
 */
public interface IInterstitialAd {
    boolean isLoaded();

    void show();
}
