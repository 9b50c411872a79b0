package com.ads;

import android.app.Activity;
import android.content.Context;

public class RateManager {

	/**
	 * With the default of 5, the counter reads 1 on the first call, so the fifth call is the first
	 * that can show the dialog.
	 */
	private static int threshold = 5;
	
	private static ExitCallback exitCallback;
	
	private static RateDialog rateDialog;
	
	public static void setThreshold(int threshold){
		RateManager.threshold = threshold;
	}
	public static boolean showRateDialog(final Context context,final FeedbackCallback feedbackCallback){
		String keyusecount = PreferenceStore.getString(context, "rate_pics", "keyusecount");
		keyusecount = keyusecount == null ? "0" : keyusecount;
		int usecount = 0;
		try {
			// A non-numeric stored value throws inside the try and leaves usecount at 0, so the
			// count restarts at 1.
			usecount = Integer.valueOf(keyusecount);
		} catch (Exception e) {
		}
		usecount++;
		// The count is stored on every call before any check, so it keeps rising even after the
		// user has answered.
		PreferenceStore.putString(context, "rate_pics", "keyusecount", usecount + "");
		if (usecount >= threshold) {
			// A dialog is built only while both the notLiked and liked flags are false. Every
			// other combination returns false.
			if(isNotLiked(context)){
				rateDialog = null;
				
			} else if(!isLiked(context)){
				rateDialog =  new RateDialog(context,RateDialog.RateMode.Like,feedbackCallback);
			} else if(isRated(context)){
				rateDialog = null;
			} else {
				rateDialog = null;
			}
			if(rateDialog != null){
				// context must be an Activity, or the cast throws ClassCastException. Only this
				// method skips show() for a finishing activity, and it still returns true in that
				// case.
				Activity activity = (Activity) context;
				if (activity != null && !activity.isFinishing()){
						rateDialog.show();
				}
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	public static boolean showRateDialogWithShare(final Context context,final FeedbackCallback feedbackCallback,ShareCallback shareCallback){
		String keyusecount = PreferenceStore.getString(context, "rate_pics", "keyusecount");
		keyusecount = keyusecount == null ? "0" : keyusecount;
		int usecount = 0;
		try {
			usecount = Integer.valueOf(keyusecount);
		} catch (Exception e) {
		}
		usecount++;
		PreferenceStore.putString(context, "rate_pics", "keyusecount", usecount + "");
		if (usecount >= threshold) {
			if(isNotLiked(context)){
				rateDialog = null;
			} else if(!isLiked(context)){
				rateDialog =  new RateDialog(context,RateDialog.RateMode.Like,feedbackCallback,shareCallback);
				// With share flow on, a yes in Like mode leads to Share or Rate at random.
				rateDialog.setShareFlow(true);
			} else if(isRated(context)){
				rateDialog = null;
			} else {
				rateDialog = null;
			}
			if(rateDialog != null){
				Activity activity = (Activity) context;
				if (activity != null){
					rateDialog.show();
				}
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	public static boolean showRateDialogWithRate(final Context context,final FeedbackCallback feedbackCallback,RateCallback rateCallback){
		String keyusecount = PreferenceStore.getString(context, "rate_pics", "keyusecount");
		keyusecount = keyusecount == null ? "0" : keyusecount;
		int usecount = 0;
		try {
			usecount = Integer.valueOf(keyusecount);
		} catch (Exception e) {
		}
		usecount++;
		PreferenceStore.putString(context, "rate_pics", "keyusecount", usecount + "");
		if (usecount >= threshold) {
			if(isNotLiked(context)){
				rateDialog = null;
			} else if(!isLiked(context)){
				rateDialog =  new RateDialog(context,RateDialog.RateMode.Like,feedbackCallback,rateCallback);
				// With share flow off, a yes follows allowRate, which defaults to true and leads
				// to Rate.
				rateDialog.setShareFlow(false);
			} else if(isRated(context)){
				rateDialog = null;
			} else {
				rateDialog = null;
			}
			if(rateDialog != null){
				Activity activity = (Activity) context;
				if (activity != null){
					rateDialog.show();
				}
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * With no dialog held, this only clears the field, so repeated calls from the listeners and
	 * mark methods do nothing more.
	 */
	public static void dismissRateDialog(){
		if(rateDialog != null){
			rateDialog.cancel();
		}
		rateDialog = null;
	}
	
	/**
	 * Reading has a side effect: a missing flag is written back as "false". Boolean.valueOf is
	 * true only for "true" in any letter case, so "TRUE" gives true and "yes" gives false.
	 */
	public static boolean isLiked(Context context){
		String isLiked = PreferenceStore.getString(context, "rate_pics", "liked");
		if(isLiked == null){
			isLiked = "false";
			PreferenceStore.putString(context, "rate_pics", "liked", isLiked);
		}
		return Boolean.valueOf(isLiked);
	}
	
	public static void setLiked(Context context){
		PreferenceStore.putString(context, "rate_pics", "liked", "true");
	}
	
	public static boolean isNotLiked(Context context){
		String isNotLiked = PreferenceStore.getString(context, "rate_pics", "notLiked");
		if(isNotLiked == null){
			isNotLiked = "false";
			PreferenceStore.putString(context, "rate_pics", "notLiked", isNotLiked);
		}
		return Boolean.valueOf(isNotLiked);
	}
	
	public static void setNotLiked(Context context){
		PreferenceStore.putString(context, "rate_pics", "notLiked", "true");
	}
	
	public static boolean isRated(Context context){
		String isRated = PreferenceStore.getString(context, "rate_pics", "rated");
		if(isRated == null){
			isRated = "false";
			PreferenceStore.putString(context, "rate_pics", "rated", isRated);
		}
		return Boolean.valueOf(isRated);
	}
	
	/**
	 * The flag is stored and the store opened before the dialog is dismissed, which is the order
	 * the dialog's Rate branch relies on.
	 */
	public static void markRated(Context context){
		PreferenceStore.putString(context, "rate_pics", "rated", "true");
		StoreLauncher.openInStore(context, context.getPackageName());
		dismissRateDialog();
	}
	
	public static boolean isFeedbacked(Context context){
		String isFeedbacked = PreferenceStore.getString(context, "rate_pics", "feedbacked");
		if(isFeedbacked == null){
			isFeedbacked = "false";
			PreferenceStore.putString(context, "rate_pics", "feedbacked", isFeedbacked);
		}
		return Boolean.valueOf(isFeedbacked);
	}
	
	/**
	 * feedbackCallback may be null. It runs before the dialog is dismissed.
	 */
	public static void markFeedbacked(Context context,FeedbackCallback feedbackCallback){
		PreferenceStore.putString(context, "rate_pics", "feedbacked", "true");
		if(feedbackCallback != null){
			feedbackCallback.onFeedback();
		}
		dismissRateDialog();
	}
	
	public static boolean isLatered(Context context){
		String isLatered = PreferenceStore.getString(context, "rate_pics", "latered");
		if(isLatered == null){
			isLatered = "false";
			PreferenceStore.putString(context, "rate_pics", "latered", isLatered);
		}
		return Boolean.valueOf(isLatered);
	}
	
	public static void markLatered(Context context){
		PreferenceStore.putString(context, "rate_pics", "latered", "true");
		dismissRateDialog();
	}
	
	public static void clearLatered(Context context){
		PreferenceStore.putString(context, "rate_pics", "latered", "false");
	}
	public static void setExitCallback(ExitCallback callback){
	}
	
	public interface ExitCallback{
		public void onExit();
	}
}
