/*
 * A confirm-or-cancel dialog. Cancel dismisses it by default, and the caller supplies the confirm
 * action through setSureListener.
 */
package com.garvolix.insurance.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.garvolix.crazycarinsurance.R;

/**
 * 保险信息保存
 * 
 */
public class ConfirmDutyChangeDialog extends Dialog {

	private Button sureBtn;
	private Button cancelBtn;
	private Context mContext;

	/**
	 * Only the themed constructor inflates the layout and finds the buttons that both setters
	 * need.
	 */
	public ConfirmDutyChangeDialog(Context context) {
		super(context);
	}

	public ConfirmDutyChangeDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setCanceledOnTouchOutside(true);
		init();
	}

	public void init() {
		setContentView(R.layout.duty_confirm);

		sureBtn = (Button) findViewById(R.id.change_ok);
		cancelBtn = (Button) findViewById(R.id.change_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	public void setSureListener(View.OnClickListener listener){
		sureBtn.setOnClickListener(listener);
	}
	/**
	 * This replaces the default dismiss handler, so the listener passed here must dismiss the
	 * dialog itself if that is wanted.
	 */
	public void setCancelListener(View.OnClickListener listener){
		cancelBtn.setOnClickListener(listener);
	}
}
