/*
 * Turns the row a cursor stands on into an external image or video content URI by appending that
 * row's _ID. For example, a row with _ID 42 gives the images or videos base URI followed by /42.
 */
package com.ads;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the content URI of the MediaStore row a cursor stands on, from its _ID column.
 */
public class MediaUriResolver {

    public static Uri getImageUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getId(cursor));
    }

    public static Uri getVideoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getId(cursor));
    }

    private static long getId(Cursor cursor) {
        // The cursor must be positioned on a row, and its projection must include _ID, because
        // getColumnIndex returns -1 for a missing column.
        return cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
    }
}
