/*
 * Eagerly made singleton with a private constructor; getInstance always returns the same object.
 */
package com.ads;

/**
 * The gallery adapters' shared image manager (one instance).
 */
public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return INSTANCE;
    }
}
