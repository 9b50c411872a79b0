/*
 * Wraps CursorLoader's background query so that any failure other than cancellation is printed and
 * yields a null cursor, which whoever receives the load must handle.
 */
package grid.collage.photo.maker.lab.lib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.os.OperationCanceledException;

/**
 * A CursorLoader whose query failures (a missing provider or column, a denied permission) give no
 * cursor instead of crashing the loader thread.
 */
public class SuppressExceptionCursorLoader extends CursorLoader {

    public SuppressExceptionCursorLoader(Context context, Uri uri, String[] projection, String selection,
                                         String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        try {
            return super.loadInBackground();
        } catch (OperationCanceledException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
