/*
 * Static typed accessors over one private SharedPreferences file named by FILE. SettingKeys holds
 * the key names callers pass in. Every put uses apply(), so readers see the new value immediately
 * while the disk write happens later.
 */
package com.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file under the keys of {@link SettingKeys}.
 */
public class SettingsHelper {
    static final String FILE = "settings";

    /** The setting keys. */
    public static class SettingKeys {
        /** True once the ad-removal purchase is made. */
        public static final String ISBUY_AD = "isbuy_ad";
        /** True while the editor should point at the DIY sticker entry. */
        public static final String ISSHOWDIY = "isshowdiy";
        /** True once the DIY sticker list needs reloading. */
        public static final String ISUPDATE_DIYSTIKCER = "isupdate_diystikcer";
        /** The output-size choice (a name of OutputSizeConfig). */
        public static final String OUTSIZE = "outsize";
        /** The output size in pixels that goes with OUTSIZE. */
        public static final String OUTSIZE_INT = "outsize_int";
    }

    /**
     * Every accessor goes through this method, so all settings land in the same file.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key is absent. Reading a key that was stored with another type
     * throws ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent.
     */
    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The value is stored as an int, so reading the same key with getString or getBoolean throws
     * ClassCastException.
     */
    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
