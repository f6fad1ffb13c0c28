/*
 * Dialog that offers four share choices plus a cancel button. Callers pass a layout resource to
 * showDialog, which sets the content view and window attributes before calling show. onCreate runs
 * on the first show and finds the buttons in that layout. Each share button reports its
 * TYPE_SHARE_ constant to the optional listener and then dismisses the dialog, while cancel only
 * dismisses it.
 */
package com.garvolix.insurance.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.garvolix.crazycarinsurance.R;

public class SNSSharePanel extends Dialog {

	/**
	 * These values reach OnItemClickListener to name the chosen share target.
	 */
	public static final int TYPE_SHARE_WEIBO = 1;
	public static final int TYPE_SHARE_WEIXIN = 2;
	public static final int TYPE_SHARE_WEIXIN_FRIENDS = 3;
	public static final int TYPE_SHARE_SMS = 4;
	private Button cancelBtn;
	private Button weiboShareBtn;
	private Button weixinShareBtn;
	private Button weixinFriendsShareBtn;
	private Button smsShareBtn;

	private OnItemClickListener onItemClickListener;

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public SNSSharePanel(Context context) {
		super(context);
	}

	public SNSSharePanel(Context context, int refer) {
		super(context, refer);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on showDialog having set a layout that holds all five button ids, because Dialog
		// runs onCreate during the first show, after setContentView.
		cancelBtn = (Button) findViewById(R.id.sns_share_panel_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		weiboShareBtn = (Button) findViewById(R.id.sns_share_panel_share_weibo);
		weiboShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, and the panel still closes when no listener is
				// set.
				if (onItemClickListener != null)
					onItemClickListener.OnItemClickListener(TYPE_SHARE_WEIBO);
				dismiss();
			}
		});
		weixinShareBtn = (Button) findViewById(R.id.sns_share_panel_share_weixin);
		weixinShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null)
					onItemClickListener.OnItemClickListener(TYPE_SHARE_WEIXIN);
				dismiss();
			}
		});
		weixinFriendsShareBtn = (Button) findViewById(R.id.sns_share_panel_share_weixin_friends);
		weixinFriendsShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null)
					onItemClickListener
							.OnItemClickListener(TYPE_SHARE_WEIXIN_FRIENDS);
				dismiss();
			}
		});
		smsShareBtn = (Button) findViewById(R.id.sns_share_panel_share_sms);
		smsShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null)
					onItemClickListener.OnItemClickListener(TYPE_SHARE_SMS);
				dismiss();
			}
		});
	}

	public void showDialog(int resource) {
		setContentView(resource);
		Window window = getWindow();
		// The panel is pinned to the bottom edge at full screen width and wrap-content height.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.sns_share_panel_style);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.95f; // 透明度
		lp.dimAmount = 0.1f; // 黑暗度
		window.setAttributes(lp);

		// A touch outside cancels the panel without notifying the listener.
		setCanceledOnTouchOutside(true);
		show();
	}

	/**
	 * Receives one of the four TYPE_SHARE_ values; cancel never calls it.
	 */
	public interface OnItemClickListener {
		public void OnItemClickListener(int shareType);
	}
}
