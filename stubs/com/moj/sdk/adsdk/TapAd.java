package com.moj.sdk.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.moj.sdk.adsdk.interfaces.AdListener;

/**
 * Stand-in for the com.moj ad SDK's TapAd (the SDK is not served). It loads no ad: every load
 * request answers its listener, on the main thread, with an error, as the SDK does when it has no fill.
 */
public class TapAd {
    private final String placementId;
    private AdListener listener;

    public TapAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void loadInterstitialAd() {
        noFill();
    }

    public void loadVideo() {
        noFill();
    }

    private void noFill() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(null, "no fill");
                }
            }
        });
    }
}
