/*
 * Maps a save target to a folder. APPDIR is the external storage root joined with the name
 * AppPackages gives for this package.
 */
package com.ads;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where ImageSaver puts a picture. APPDIR is the app's own picture folder, the one the settings
 * screen shows: the external storage root plus the app's name, e.g. /sdcard/WonderCollage.
 */
public enum SaveDirectory {
    APPDIR;

    public File getFolder(Context context) {
        // This only builds the File object; it does not create the folder.
        return new File(Environment.getExternalStorageDirectory(), AppPackages.getAppName(context.getPackageName()));
    }
}
