/*
 * A singleton whose construction obtains Glide's instance for the application and attaches it to
 * CacheManager. getInstance is synchronized, so the attach happens only once.
 */
package com.ads;

import android.app.Application;

import com.bumptech.glide.Glide;

/**
 * Started when a picker opens: sets up the image loader (its caches and thread pools) before the
 * first thumbnails are asked for, and hands it to CacheManager.
 */
public class Preloader {
    private static Preloader instance;
    private Preloader(Application application) {
        // Glide.get creates the loader on its first call, so this moves that setup cost to when
        // the picker opens.
        CacheManager.getInstance().attach(Glide.get(application));
    }

    public static synchronized Preloader getInstance(Application application) {
        if (instance == null) {
            instance = new Preloader(application);
        }
        return instance;
    }
}
