/*
 * Shows a popup window with an optional title and one button per entry of a list of resource ids,
 * with one click listener shared by all the buttons. Set the listener, ids, title and background
 * before calling show, because show reads them while it inflates the layout and builds a fresh
 * PopupWindow. dismiss closes only the window from the latest show.
 */
package com.garvolix.insurance.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;

import java.util.ArrayList;

public class PopButtonWindow {

	private Context context = null;
	private View parent = null;
	private int popWidth;
	private Drawable backGround = null;
	private PopupWindow popWindow = null;
	private View.OnClickListener listener;
	private String title_text;
	/**
	 * Each Integer serves as both the string resource id for a button's text and that button's
	 * view id.
	 */
	private ArrayList<Integer> btnTextStrs = new ArrayList<Integer>();

	/**
	 * 初始化参数信息！
	 */
	public PopButtonWindow(Context context, View parent, int popWidth) {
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
	 * 设置按钮文本
	 */
	public void setText (ArrayList<Integer> btnTextStrs){
		// Passing null makes show add no buttons.
		this.btnTextStrs = btnTextStrs;
		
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
		// A null or empty title hides the title view.
		if(null==title_text||"".equals(title_text)){
			title.setVisibility(View.GONE);
		}else{
			title.setVisibility(View.VISIBLE);
			title.setText(title_text);
		}
	
		// 设置按钮文本
		if (null != btnTextStrs) {

			LinearLayout layout_btn = (LinearLayout) layout
					.findViewById(R.id.active_pop_btn_layout);

			for (int i = 0; i < btnTextStrs.size(); i++) {
				Button btn = new Button(context);
				// Using the string id as the view id lets the shared listener tell the buttons
				// apart through v.getId().
				btn.setId(btnTextStrs.get(i));
				// Fill-parent width with weight 1, plus 5-pixel top and bottom margins.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
				p.setMargins(0, 5, 0, 5);
				btn.setLayoutParams(p);
				btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_button));
				btn.setText(btnTextStrs.get(i));
				btn.setTextColor(0xFFFFFFFF);
				btn.setTextSize(18);
				btn.setTypeface(Typeface.DEFAULT_BOLD);
				btn.setOnClickListener(listener);
				layout_btn.addView(btn);

			}
		}

		// 实例化一个PopWindow
		popWindow = new PopupWindow(layout, popWidth,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
			// Gravity -1 shows the popup as a drop-down under parent at offset x, y; other values
			// place it with showAtLocation.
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
