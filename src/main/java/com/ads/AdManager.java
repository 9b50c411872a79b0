/*
 * Lazily created singleton that keeps one ad wrapper per tap id in a concurrent map. The static
 * placement getters look up their placement's id in that cache and create an AdWrapper with the
 * application context on first use. The returned wrapper is cast to the interstitial or video
 * handle type.
 */
package com.ads;

import android.content.Context;

import grid.collage.photo.maker.lab.application.BaseApplication;

import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
    private static AdManager instance;

    /**
     * Keyed by tap id string, so placements whose ids are equal resolve to one shared wrapper and
     * share its loading state and listener.
     */
    private ConcurrentHashMap<String, AdHandle> adCache = new ConcurrentHashMap<>();

    public static AdManager getInstance() {
        if (null == instance) {
            synchronized (AdManager.class) {
                if (null == instance) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public static InterstitialAdHandle getSplashAd() {
        // The cast holds because every cached value is an AdWrapper, which implements both handle
        // interfaces.
        return (InterstitialAdHandle) getOrCreate(BaseApplication.getInstance(), AdConfig.AdPlacement.ID_SPLASH.mId);
    }

    public static VideoAdHandle getUnlockAd() {
        return (VideoAdHandle) getOrCreate(BaseApplication.getInstance(), AdConfig.AdPlacement.ID_UNLOCK.mId);
    }

    public static InterstitialAdHandle getBackAd() {
        return (InterstitialAdHandle) getOrCreate(BaseApplication.getInstance(), AdConfig.AdPlacement.ID_BACK.mId);
    }

    public static InterstitialAdHandle getSwitchAd() {
        return (InterstitialAdHandle) getOrCreate(BaseApplication.getInstance(), AdConfig.AdPlacement.ID_SWITCH.mId);
    }

    /**
     * The first call for an id builds an AdWrapper and stores it, and later calls return that same
     * object. The context is used only on that first call.
     */
    private static AdHandle getOrCreate(Context context, String tapId) {
        AdHandle ad = getInstance().adCache.get(tapId);
        if(null == ad) {
            ad = new AdWrapper(context, tapId);
            getInstance().adCache.put(tapId, ad);
        }
        return ad;
    }
}
