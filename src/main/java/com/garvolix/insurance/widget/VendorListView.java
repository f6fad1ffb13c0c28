/*
 * Expandable list that acts as its own scroll listener and pins a copy of the header of the group
 * being scrolled through as an overlay in its parent FrameLayout. On each scroll it finds the row
 * under the top-left pixel. When that row is a child of a group with a higher index than the one
 * pinned, it builds that group's header and adds it above the list. When the index drops, it
 * empties and hides the overlay. _groupIndex and _groupLayout carry this state between scroll
 * events, and a tap on the overlay collapses the pinned group.
 */
package com.garvolix.insurance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class VendorListView extends ExpandableListView  implements AbsListView.OnScrollListener{
	public VendorListView(Context context){
		super(context);
		// Each constructor registers the list as its own listener, so an outside
		// setOnScrollListener call replaces it and stops the pinning.
		super.setOnScrollListener(this);
	}

	public VendorListView(Context context, AttributeSet attrs){
		super(context,attrs);
		super.setOnScrollListener(this);
	}

	public VendorListView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		super.setOnScrollListener(this);
	}

	private ExpandableListAdapter _exAdapter;

	/**
	 * -1 means no header is pinned, and any real group index compares greater.
	 */
	public int _groupIndex = -1;

	private LinearLayout _groupLayout;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if(null == _exAdapter){
			_exAdapter = this.getExpandableListAdapter();
		}

		// The flat position at pixel (0,0) is the row currently at the top edge.
		int pos = view.pointToPosition(0,0);
		if(pos != AdapterView.INVALID_POSITION) {

			VendorListView qExlist = (VendorListView)view;

			long lpos = qExlist.getExpandableListPosition(pos);
			int groupIndex = ExpandableListView.getPackedPositionGroup(lpos);
			int childIndex = ExpandableListView.getPackedPositionChild(lpos);
			// A group header row at the top gives child -1. Mapping it to group -1 clears the
			// overlay: with group 1 pinned and group 2's header at the top, -1 < 1 hides it.
			if (childIndex < 0) {
				groupIndex = -1;
			}
			if(groupIndex < _groupIndex){
				_groupIndex = groupIndex;
				
				// The emptied layout stays attached to the FrameLayout, and the next pin removes
				// it from there.
				if(_groupLayout != null){
					_groupLayout.removeAllViews();
					_groupLayout.setVisibility(View.GONE);	
				}
                              
			}else if(groupIndex > _groupIndex){
				
				// Without a FrameLayout parent nothing is pinned and _groupIndex is left
				// unchanged, so the check repeats on later scrolls.
				if(this.getParent() instanceof FrameLayout){
					FrameLayout fl = (FrameLayout)this.getParent();
					
					_groupIndex = groupIndex;

					if(_groupLayout != null){
						fl.removeView(_groupLayout);
					}

					// The header view comes from the adapter with no recycled view and no parent.
					// It is pinned only when it is a LinearLayout.
					View vw = this.getExpandableListAdapter().getGroupView(groupIndex, true, null, null);
					if(vw instanceof LinearLayout) {
						_groupLayout = (LinearLayout) this.getExpandableListAdapter().getGroupView(groupIndex, true, null, null);
						_groupLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//Collapse current open group
								VendorListView.this.collapseGroup(_groupIndex);
							}
						});
						// Added as the last child so it draws over the list, at full width and its
						// own height.
						fl.addView(_groupLayout, fl.getChildCount(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					}
				}
				
			}
		}
	}
}
