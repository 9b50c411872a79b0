/*
 * Two-button confirmation dialog built from a layout resource in the project's dialog style.
 * onCreate looks up the title and each button's text and frame. The setters fill in text, typeface
 * and click listener on the views found in onCreate, so they must run after the dialog is created,
 * for example after show(). Nothing here dismisses the dialog on a click, so the listeners must do
 * that.
 */
package com.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import grid.collage.photo.maker.lab.R;

public class ExitDialog extends Dialog {

	private TextView titleText;
	private TextView okText;
	private FrameLayout okButton;
	private TextView cancelText;
	private FrameLayout cancelButton;
	
	public ExitDialog(Context context) {
		super(context, R.style.dialog);
	}
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_dialog_newexit);
        titleText = findViewById(R.id.txt_exit_title);
        cancelText = findViewById(R.id.txt_exit_cancel);
        okText = findViewById(R.id.txt_exit_ok);
        okButton = findViewById(R.id.btn_exit_ok);
        cancelButton = findViewById(R.id.btn_exit_cancel);
        // RippleDrawable exists only from API 21, so older devices keep the layout's own button
        // backgrounds.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
        	cancelButton.setBackgroundResource(R.drawable.ripple_bg);
        	okButton.setBackgroundResource(R.drawable.ripple_bg);
		}
    }
	
	
	
	public void setTitle(int title,Typeface typeface){
		titleText.setText(title);
		titleText.setTypeface(typeface);
	}
	
	public void setOkButton(int buttonTitle,Typeface typeface,View.OnClickListener onClickListener){
		okText.setText(buttonTitle);
		okText.setTypeface(typeface);
		okButton.setOnClickListener(onClickListener);
	}
	
	public void setCancelButton(int buttonTitle,Typeface typeface,View.OnClickListener onClickListener){
		cancelText.setText(buttonTitle);
		cancelText.setTypeface(typeface);
		cancelButton.setOnClickListener(onClickListener);
	}

	
}
