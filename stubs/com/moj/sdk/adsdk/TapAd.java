package com.moj.sdk.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.moj.sdk.adsdk.interfaces.Ad;
import com.moj.sdk.adsdk.interfaces.AdListener;
import com.moj.sdk.adsdk.interfaces.IInterstitialAd;
import com.moj.sdk.adsdk.interfaces.IVideoAd;

/**
 * Stand-in for the com.moj ad SDK's TapAd (the SDK is not served). It loads no ad: every load
 * request answers its listener, on the main thread, with an error, as the SDK does when it has no fill.
 * Only a test may change that: after {@link #grantNextReward()} the next video request loads a
 * video whose showing grants its reward and closes, and after {@link #fillNextInterstitial()} the
 * next interstitial request loads one that closes when shown.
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
        if (!fillNextInterstitial) {
            noFill();
            return;
        }
        fillNextInterstitial = false;
        final IInterstitialAd interstitial = new IInterstitialAd() {
            private boolean shown;

            @Override
            public boolean isLoaded() {
                return !shown;
            }

            @Override
            public void show() {
                shown = true;
                listener.onAdClose(null);
            }
        };
        loaded(new Ad() {
            @Override
            public Object getAdObject() {
                return interstitial;
            }
        });
    }

    public void loadVideo() {
        if (!rewardNextVideo) {
            noFill();
            return;
        }
        rewardNextVideo = false;
        final IVideoAd video = new IVideoAd() {
            private boolean shown;

            @Override
            public boolean isLoaded() {
                return !shown;
            }

            @Override
            public void show() {
                shown = true;
                listener.onVideoReward(null);
                listener.onAdClose(null);
            }
        };
        loaded(new Ad() {
            @Override
            public Object getAdObject() {
                return video;
            }
        });
    }

    private void loaded(final Ad ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    private static boolean rewardNextVideo;
    private static boolean fillNextInterstitial;

    /** For tests only: the next interstitial request loads one, which closes when shown. */
    public static void fillNextInterstitial() {
        fillNextInterstitial = true;
    }

    /** For tests only: the next video request loads a video that grants its reward when shown. */
    public static void grantNextReward() {
        rewardNextVideo = true;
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
