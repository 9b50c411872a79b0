/*
 * Each constant carries the lower-case key under which its pack's lock is stored.
 */
package com.ads;

/**
 * The background theme packs; the name keys a pack's ad lock in the "bgadshow" preferences.
 */
public enum ThemeType {
    DESSERT("dessert"),
    SCRUB("scrub");

    private final String name;

    ThemeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
