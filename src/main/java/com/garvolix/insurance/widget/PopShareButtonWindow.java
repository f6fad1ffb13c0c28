/*
 * Shows a share popup inflated from the pop_button_window layout, with an optional title and fixed
 * share and cancel buttons that all report to one click listener. The listener, title and
 * background are read when show runs. Each show builds a new PopupWindow, which dismiss closes
 * later.
 */
package com.garvolix.insurance.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;

public class PopShareButtonWindow {

	private Context context = null;
	private View parent = null;
	private int popWidth;
	private Drawable backGround = null;
	private PopupWindow popWindow = null;
	private View.OnClickListener listener;
	/**
	 * A null or empty value hides the title view in show.
	 */
	private String title_text;

	/**
	 * 初始化参数信息！
	 */
	public PopShareButtonWindow(Context context, View parent, int popWidth) {
		this.context = context;
		this.parent = parent;
		this.popWidth = popWidth;

	}


	/**
	 * 设置监听！
	 */
	public void setListener(android.view.View.OnClickListener listener) {
		this.listener = listener;
	}




	
	/**
	 * 设置标题
	 */
	public void setTitle(String text){
		title_text = text;
	}

	/**
	 * 设置背景颜色
	 */
	public void setBackground(int id) {
		backGround = context.getResources().getDrawable(id);
	}

	
	/**
	 * 在指定的位置显示PopWindow！
	 */
	public void show(int gravity, int x, int y) {
		// 获取自定义布局文件的视图
		View layout = LayoutInflater.from(context).inflate(
				R.layout.pop_button_window, null);
		//设置标题
		TextView title = (TextView) layout.findViewById(R.id.pop_title);
		if(null==title_text||"".equals(title_text)){
			title.setVisibility(View.GONE);
		}else{
			title.setVisibility(View.VISIBLE);
			title.setText(title_text);
		}
	
		// The layout must contain all five button ids. They share one listener, which tells them
		// apart by view id; cancel is not tied to dismiss here, so the listener must close the
		// window.
		Button share_sina_btn = (Button) layout.findViewById(R.id.share_sina_btn);
		share_sina_btn.setOnClickListener(listener);
		
		Button share_tencent_btn = (Button) layout.findViewById(R.id.share_tencent_btn);
		share_tencent_btn.setOnClickListener(listener);
		
		Button share_weixin_btn = (Button) layout.findViewById(R.id.share_weixin_btn);
		share_weixin_btn.setOnClickListener(listener);
		
		Button share_weixinfriend_btn = (Button) layout.findViewById(R.id.share_weixinfriend_btn);
		share_weixinfriend_btn.setOnClickListener(listener);
		
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(listener);
		
	

		// 实例化一个PopWindow
		popWindow = new PopupWindow(layout, popWidth,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Together with the background set below, these let a touch outside the popup dismiss it.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// 是否有背景颜
		if (backGround == null) {
			popWindow.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_bg));
		} else {
			popWindow.setBackgroundDrawable(backGround);
		}
		// 显示新窗体
		if (-1 == gravity) {
			// Gravity -1 anchors the popup below parent at offset x, y; otherwise showAtLocation
			// places it.
			popWindow.showAsDropDown(parent, x, y);
		} else {
			popWindow.showAtLocation(parent, gravity, x, y);
		}

	}

	/**
	 * 隐藏PopWindow
	 */
	public void dismiss() {
		if (popWindow != null) {
			popWindow.dismiss();
		}
	}


}
