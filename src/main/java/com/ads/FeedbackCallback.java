/*
 * Callback that RateManager.markFeedbacked runs when the user agrees to give feedback.
 */
package com.ads;

public interface FeedbackCallback {

	public void onFeedback();
}
