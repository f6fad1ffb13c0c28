/*
 * A ViewPager variant that holds an optional ListView and reports every touch event it receives as
 * consumed.
 */
package com.garvolix.insurance.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomedViewPager extends ViewPager {
	private ListView listView = null;
	public CustomedViewPager(Context context) {
		super(context);
	}

	public CustomedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setListView(ListView lv){
		listView = null;
		listView = lv;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return super.onInterceptTouchEvent(arg0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Runs the normal paging logic first, then always returns true, so this view keeps
		// receiving the rest of the gesture.
		super.onTouchEvent(ev);
		return true;
	}

}
