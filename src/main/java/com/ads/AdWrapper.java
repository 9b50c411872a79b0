/*
 * Wraps one TapAd placement behind the interstitial and video handle interfaces. A load call
 * starts an SDK load unless one is already in flight. The SDK listener then clears the loading
 * flag, and on success it keeps the Ad and its arrival time. isLoaded combines a 30-minute age
 * limit with the SDK object's own loaded state, and show dispatches on that object's type. Close,
 * impression and reward callbacks are passed on to the single listener set with setListener.
 */
package com.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.moj.sdk.adsdk.TapAd;
import com.moj.sdk.adsdk.interfaces.Ad;
import com.moj.sdk.adsdk.interfaces.AdListener;
import com.moj.sdk.adsdk.interfaces.IInterstitialAd;
import com.moj.sdk.adsdk.interfaces.IVideoAd;

import java.util.Locale;

public class AdWrapper implements InterstitialAdHandle, VideoAdHandle {
    private final static String TAG = "=====AdWrapper-----";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long AD_EXPIRY_MS = 30*60*1000; //30 minutes

    private TapAd tapAd;
    private String tapId;
    /**
     * True from a load call until onError or onAdLoaded; while set, further load calls are
     * ignored.
     */
    private boolean loading;
    private Ad ad;
    /**
     * Records the kind last requested, 1 for interstitial and 2 for video, so the handler can
     * repeat the same kind of load.
     */
    private int loadType;

    private AdHandle.AdHandleListener listener;

    /**
     * Runs on the main looper; a message with what == 1 repeats whichever load loadType names, and
     * other values are ignored.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(loadType == 1){
                        AdWrapper.this.loadInterstitial();
                    } else if(loadType == 2){
                        AdWrapper.this.loadVideo();
                    }

                    break;
            }
        }
    };
    /**
     * Time of the last successful load, in ms since the epoch, and the start of the expiry window.
     */
    private long loadedAt;

    public AdWrapper(Context context, String tapId) {
        loading = false;

        this.tapId = tapId;

        this.tapAd = new TapAd(context, tapId);
        this.tapAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, String errMsg) {
                AdLog.info(TAG, String.format(Locale.getDefault(),"onError(tapId : %s, errMsg : %s)", tapId, errMsg));
                super.onError(ad, errMsg);
                // Only the flag is cleared: any previously loaded ad stays in place, and the
                // listener is not told about the failure.
                loading = false;
            }
            @Override
            public void onAdLoaded(Ad ad) {
                AdLog.info(TAG, String.format(Locale.getDefault(),"onAdLoaded(tapId : %s)", tapId));
                super.onAdLoaded(ad);
                loading = false;
                AdWrapper.this.ad = ad;
                // The expiry clock restarts on every successful load.
                loadedAt = System.currentTimeMillis();
                if(null != listener){
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdLog.info(TAG, String.format(Locale.getDefault(),"onAdClicked(tapId : %s)", tapId));
                super.onAdClicked(ad);
            }

            @Override
            public void onAdClose(Ad ad) {
                AdLog.info(TAG, String.format(Locale.getDefault(),"onAdClose(tapId : %s)", tapId));
                super.onAdClose(ad);
                if(null != listener){
                    listener.onAdClosed();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                AdLog.info(TAG, String.format(Locale.getDefault(),"onLoggingImpression(tapId : %s)", tapId));
                super.onLoggingImpression(ad);
                if(null != listener){
                    listener.onImpression();
                }
            }

            @Override
            public void onVideoReward(Ad ad) {
                AdLog.info(TAG, String.format(Locale.getDefault(),"onVideoReward(tapId : %s)", tapId));
                super.onVideoReward(ad);
                if(null != listener){
                    listener.onRewarded();
                }
            }
        });
    }

    @Override
    public void loadVideo() {
        // Drops any queued repeat so it cannot start a second load right after this one.
        mainHandler.removeMessages(1);
        // Set before the busy check, so even an ignored call changes which kind a later repeat
        // will load.
        loadType = 2;

        if(loading) {
            AdLog.info(TAG, "ad (tapId = "+ this.tapAd.getPlacementId()+") is Loading, please load again later.");
            return;
        }

        loading = true;
        tapAd.loadVideo();
    }

    @Override
    public void loadInterstitial() {
        mainHandler.removeMessages(1);
        loadType = 1;

        if(loading) {
            AdLog.info(TAG, "ad (tapId = "+ this.tapAd.getPlacementId()+") is Loading, please load again later.");
            return;
        }

        loading = true;
        tapAd.loadInterstitialAd();
    }

    @Override
    public void setListener(AdHandle.AdHandleListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false until an ad has arrived, once it is older than AD_EXPIRY_MS, and also for ad
     * objects of any other type.
     */
    @Override
    public boolean isLoaded() {
        // For example, an ad that arrived at time t is still considered at t + 1,800,000 but
        // reports false from t + 1,800,001.
        if (ad == null || System.currentTimeMillis() - loadedAt > AD_EXPIRY_MS) {
            return false;
        }

        // Otherwise the result depends on the SDK object's own isLoaded for whichever interface it
        // implements.
        Object object = ad.getAdObject();
        if (object instanceof IInterstitialAd) {
            return ((IInterstitialAd)object).isLoaded();
        }
        if (object instanceof IVideoAd) {
            return ((IVideoAd)object).isLoaded();
        }
        return false;
    }

    @Override
    public void show() {
        // An ad object that is neither an interstitial nor a video is silently not shown.
        Object object = ad.getAdObject();
        if (object instanceof IInterstitialAd) {
            ((IInterstitialAd)object).show();
        } else if (object instanceof IVideoAd) {
            ((IVideoAd)object).show();
        }
    }
}
