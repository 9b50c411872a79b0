/*
 * Callback that RateDialog runs after the user accepts rating in Rate mode.
 */
package com.ads;

public interface RateCallback {
	
	public void onRated();

}
