/*
 * Callback that RateDialog runs when the user accepts sharing in Share mode.
 */
package com.ads;

public interface ShareCallback {
	
	public void onShare();

}
