/*
 * Shows the help pages in a swipeable pager, with one inflated view per layout in PAGES.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.SlideImageAdapter;

import java.util.ArrayList;

/**
 * The help pages, paged through with a swipe.
 */
public class Help extends Activity {

	/**
	 * Array order is swipe order: hlep_0 is the first page.
	 */
	private static final int[] PAGES = { R.layout.hlep_0, R.layout.hlep_1, R.layout.hlep_2,
			R.layout.hlep_3, R.layout.hlep_4, R.layout.hlep_5, R.layout.hlep_6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		ArrayList<View> pages = new ArrayList<View>();
		for (int page : PAGES) {
			// Inflated without a parent, because SlideImageAdapter adds each view to the pager
			// itself.
			pages.add(getLayoutInflater().inflate(page, null));
		}
		((ViewPager) findViewById(R.id.guidePages)).setAdapter(new SlideImageAdapter(this, pages));
	}
}
