/*
 * Shows a vertical strip of visibleItems rows taken from a WheelViewAdapter, centred on
 * currentItem. Positions past either end get the adapter's empty views. The rows are rebuilt from
 * scratch whenever the adapter, its data, the row count or the current item changes. The view
 * takes every touch from its rows. On lift, the drag distance in rows moves the current item. A
 * lift with no movement turns into a click on the row under the finger. Scroll listeners hear both
 * the start and the finish of every gesture.
 */
package com.soltadex.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garvolix.crazycarinsurance.R;
import com.soltadex.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner wheel: shows the visible items around the current one, the current one in the
 * middle. Dragging turns it by whole items; a tap on an item reports a click.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	/**
	 * Should be odd so that the current item has the same number of rows above and below it.
	 */
	private int visibleItems = 3;
	private int currentItem;
	/**
	 * Y of the last ACTION_DOWN. The lift measures the drag from this point.
	 */
	private float downY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * Rebuilds the rows whenever the adapter reports a data change.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// The observer is taken off the old adapter, so that adapter's changes stop rebuilding
		// this wheel.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(observer);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(observer);
		}
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With no adapter or no items, the call does nothing, and currentItem keeps its value.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// The index is held to 0..count-1, so a drag past either end stops at the last item.
		index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
		// Change listeners hear only a real change and get the old and new index. The rows are
		// rebuilt even when the index did not change.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Lays out the visible items, the current one in the middle. */
	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// Example: with currentItem 0 and 3 visible rows, first is -1, so the rows are an empty
		// item, item 0 and item 1.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View item = i >= 0 && i < viewAdapter.getItemsCount()
					? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
			if (i == currentItem) {
				// Only the middle row gets the highlight background.
				item.setBackgroundResource(R.drawable.wheel_val);
			}
			// Height 0 with weight 1 splits the wheel's height equally among the rows.
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// All touches are intercepted, so the rows never receive touch events.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Both max calls keep the divisions off zero when the view has no height or
			// visibleItems is 0.
			int itemHeight = Math.max(1, getHeight() / Math.max(1, visibleItems));
			// Example: height 300 with 3 rows gives itemHeight 100. Dragging up from y 250 to y 40
			// gives round(2.1) = 2, so the wheel moves two items forward.
			int moved = Math.round((downY - event.getY()) / itemHeight);
			if (moved != 0) {
				setCurrentItem(currentItem + moved);
			} else {
				// Example: currentItem 5, 3 rows, lift at y 230 gives 5 - 1 + 2 = 6. Taps on empty
				// padding rows fall outside the range and report nothing.
				int tapped = currentItem - visibleItems / 2 + (int) (event.getY() / itemHeight);
				if (tapped >= 0 && viewAdapter != null && tapped < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, tapped);
					}
				}
			}
			// The finish is reported for every lift, whether the gesture moved the wheel, clicked
			// a row, or did neither.
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
