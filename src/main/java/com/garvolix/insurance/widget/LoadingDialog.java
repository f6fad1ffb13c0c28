/*
 * Shows a modal dialog built from the loading layout and starts the frame animation behind its
 * progress image each time it is shown. A touch outside the dialog does not dismiss it.
 */
package com.garvolix.insurance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.garvolix.crazycarinsurance.R;

/**
 * The modal spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.loading);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// The animation starts only after super.show() has put the dialog window on screen. The
		// cast assumes the detail_progress image has an AnimationDrawable as its background.
		super.show();
		ImageView progress = (ImageView) findViewById(R.id.detail_progress);
		((AnimationDrawable) progress.getBackground()).start();
	}
}
