package com.moj.sdk.adsdk.interfaces;

/**
 * Stand-in for the com.moj ad SDK's listener: a class whose callbacks do nothing until overridden.
 */
public class AdListener {
    public void onError(Ad ad, String errMsg) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onAdClose(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }

    public void onVideoReward(Ad ad) {
    }
}
