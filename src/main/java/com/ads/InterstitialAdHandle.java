/*
 * Ad handle that can load an interstitial-format ad.
 */
package com.ads;

public interface InterstitialAdHandle extends AdHandle {
    void loadInterstitial();
}
