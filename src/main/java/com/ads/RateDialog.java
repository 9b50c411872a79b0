/*
 * Multi-step rating prompt that switches modes in place as the user taps its two buttons.
 * refreshViews shows the tip, labels and images for the current mode. The listeners move between
 * modes and record each answer as a RateManager flag. From Like, the left button leads to Suggest
 * and the right one leads to Rate, or to Share or Rate at random in the share flow. The other
 * modes close the dialog. Callbacks that the chosen constructor leaves null are skipped.
 */
package com.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import grid.collage.photo.maker.lab.R;

import java.util.Random;

public class RateDialog extends Dialog {

	private RateMode mode = RateMode.Like;

	private ImageView rateImage;
	private ImageView feedbackImage;
	private ImageView memeImage;

	private RateCallback rateCallback;
	private FeedbackCallback feedbackCallback;
	private ShareCallback shareCallback;
	private Context context;
	/**
	 * Read only when shareFlow is false. A yes in Like mode then moves to Rate if this is true, or
	 * records the like and closes if it is false.
	 */
	private boolean allowRate = true;
	/**
	 * When true, a yes in Like mode picks Share or Rate at random and allowRate is ignored.
	 */
	private boolean shareFlow = false;

	public RateDialog(Context context) {
		this(context, RateMode.Like, null);
	}

	/**
	 * feedbackCallback may be null; then Suggest mode's send step stores the flag and closes.
	 */
	public RateDialog(Context context, RateMode mode,
			FeedbackCallback feedbackCallback) {
		super(context, R.style.dialog);
		this.context = context;
		this.mode = mode;
		this.feedbackCallback = feedbackCallback;
	}
	public RateDialog(Context context, RateMode mode,
			FeedbackCallback feedbackCallback,ShareCallback shareCallback) {
		super(context, R.style.dialog);
		this.context = context;
		this.mode = mode;
		this.feedbackCallback = feedbackCallback;
		this.shareCallback = shareCallback;
	}
	public RateDialog(Context context, RateMode mode,
			FeedbackCallback feedbackCallback,RateCallback rateCallback) {
		super(context, R.style.dialog);
		this.context = context;
		this.mode = mode;
		this.feedbackCallback = feedbackCallback;
		this.rateCallback = rateCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collage_dialog_newrate);
		rateImage = findViewById(R.id.img_rate);
		feedbackImage = findViewById(R.id.img_feedback);
		memeImage = findViewById(R.id.img_memda);
		tipsText = findViewById(R.id.tips);
		leftButtonText = findViewById(R.id.leftbuttonText);
		rightButtonText = findViewById(R.id.rightbuttonText);

		
		findViewById(R.id.leftbutton).setOnClickListener(new LeftClickListener());
		findViewById(R.id.rightbutton).setOnClickListener(new RightClickListener());
		refreshViews();
		// With cancelable off, the back key and outside touches are ignored, so only the two
		// buttons close the dialog.
		setCancelable(false);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	public void setAllowRate(boolean allowRate){
		this.allowRate = allowRate;
	}
	private void refreshViews() {
		// Like sets no button labels, so they show the layout's text. Each mode changes only the
		// views it names.
		if(mode == RateMode.Like){
			tipsText.setText(R.string.rate_like);
			memeImage.setVisibility(View.INVISIBLE);
			feedbackImage.setVisibility(View.INVISIBLE);
			rateImage.setVisibility(View.VISIBLE);
			
		}
		if(mode == RateMode.Rate){
			rateImage.setVisibility(View.INVISIBLE);
			memeImage.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.rate_5stars);
			leftButtonText.setText(R.string.rate_5stars_left);
			rightButtonText.setText(R.string.star_rating);
		}
		if(mode == RateMode.Suggest){
			rateImage.setVisibility(View.INVISIBLE);
			feedbackImage.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.rate_suggest);
			leftButtonText.setText(R.string.rate_suggest_left);
			rightButtonText.setText(R.string.rate_suggest_right);
		}
		if(mode == RateMode.Share){
			tipsText.setText(R.string.rate_share_remind);
			leftButtonText.setText(R.string.rate_share_left);
			rightButtonText.setText(R.string.rate_share_right);
		}
	}

	public enum RateMode {
		Like, Rate, Suggest,Share
	}
	
	class LeftClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(mode == RateMode.Like){
				mode = RateMode.Suggest;
				refreshViews();
				RateManager.setNotLiked(context);
				// This return is required. mode is now Suggest, so falling through would run the
				// Suggest branch and close the dialog at once.
				return;
			} else if(mode == RateMode.Rate){
				RateManager.markLatered(context);
				cancel();
			} 
			if(mode == RateMode.Suggest){
				cancel();
				RateManager.dismissRateDialog();
			}
			if(mode == RateMode.Share){
				cancel();
			}
			
		}
		
	}
	
	class RightClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(mode == RateMode.Like){
				if(shareFlow){
					Random random = new Random();
					// nextInt(2) yields 0 or 1, so Share and Rate each get about half of the
					// picks.
					if(random.nextInt(2) == 0){
						mode = RateMode.Share;
					} else {
						mode = RateMode.Rate;
					}
					refreshViews();
					RateManager.setLiked(context);
				} else {
					if(allowRate){
						mode = RateMode.Rate;
						refreshViews();
						RateManager.setLiked(context);
					} else {
						RateManager.setLiked(context);
						cancel();
						RateManager.dismissRateDialog();
					}
				}
				// Returns for the same reason as the left listener. Without it, Rate would go on
				// to mark the app rated and open the store immediately.
				return;
			} else if(mode == RateMode.Rate){
				RateManager.markRated(context);
				// rateCallback runs after markRated has stored the flag, asked for the store page
				// and dismissed RateManager's dialog.
				if(rateCallback != null){
					rateCallback.onRated();
				}
				cancel();
				
			}
			if(mode == RateMode.Suggest){
				RateManager.markFeedbacked(context, feedbackCallback);
				cancel();
			}
			if(mode == RateMode.Share){
				if(shareCallback != null){
					shareCallback.onShare();
				}
				// Storing notLiked here makes later RateManager show calls return false without
				// building the dialog.
				RateManager.setNotLiked(context);
				cancel();
			}
		}
		
	}
	public void setShareFlow(boolean shareFlow){
		this.shareFlow = shareFlow;
	}
	
	private TextView leftButtonText;
	private TextView rightButtonText;
	private TextView tipsText;
}
