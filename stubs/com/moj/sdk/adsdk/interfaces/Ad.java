package com.moj.sdk.adsdk.interfaces;

/**
 * Stand-in for the com.moj ad SDK's loaded ad; getAdObject is an IInterstitialAd or an IVideoAd.
 */
public interface Ad {
    Object getAdObject();
}
