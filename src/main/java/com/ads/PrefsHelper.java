package com.ads;

/**
 * The editor's name for {@link PreferenceStore}: getValue and putValue by file and key.
 */
public class PrefsHelper extends PreferenceStore {
}
