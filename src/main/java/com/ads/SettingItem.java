/*
 * An immutable row model holding an id, string and drawable resource ids, and a flag for showing
 * the version.
 */
package com.ads;

/**
 * A row of the settings list: its id (handed to the click listener), title, icon, and whether it
 * shows the app's version.
 */
public class SettingItem {
    private final int id;
    private final int titleRes;
    private final int iconRes;
    private final boolean showVersion;

    /**
     * titleRes and iconRes are resource ids, not text or images, and the code that binds the row
     * resolves them.
     */
    public SettingItem(int id, int titleRes, int iconRes, boolean showVersion) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.showVersion = showVersion;
    }

    public int getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isShowVersion() {
        return showVersion;
    }
}
