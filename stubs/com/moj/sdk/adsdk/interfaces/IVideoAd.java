package com.moj.sdk.adsdk.interfaces;

/**
 * Stand-in for the com.moj ad SDK's rewarded video ad.
 */
public interface IVideoAd {
    boolean isLoaded();

    void show();
}
