/*
 * Callback interface with one method that hands a ready Bitmap to its implementer.
 */
package com.ads;

import android.graphics.Bitmap;

public interface BitmapCallback {
	
	public void onBitmapReady(Bitmap bitmap);
}
