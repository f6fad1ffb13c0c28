/*
 * Feeds a ViewPager from a list of ready-made views, with each page serving as its own key.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages through a list of views; a rebuilt list shows after notifyDataSetChanged.
 */
public class SlideImageAdapter extends PagerAdapter {

	private final ArrayList<View> pages;

	public SlideImageAdapter(Context context, ArrayList<View> pages) {
		// Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// Adds the stored view itself, so that view must not already have a parent.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged.
		return POSITION_NONE;
	}
}
