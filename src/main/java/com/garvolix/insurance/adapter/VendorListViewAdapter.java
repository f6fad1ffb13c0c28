/*
 * Feeds an expandable list of car vendors, each a group holding its models as children. Group rows
 * show the vendor name. Child rows show the model name, a price range and an image loaded from a
 * fixed image host prefix plus the model's image path. setClickedItem records one child and
 * redraws the list, and getChildView gives that child a focused background and every other child
 * the normal one.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Model;
import com.garvolix.insurance.bean.Vendor;
import com.garvolix.insurance.common.StringUtils;

import java.util.List;

public class VendorListViewAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private Resources resources;
	private LayoutInflater inflater;

	private List<Vendor> vendors;
	/**
	 * Group and child position of the highlighted child. -1 matches no position, so nothing is
	 * highlighted until setClickedItem runs.
	 */
	private int gp = -1;
	private int cp = -1;

	public VendorListViewAdapter(Context context,List<Vendor> vendors) {
		mContext= context;
		resources = context.getResources();
		inflater = LayoutInflater.from(context);
		this.vendors = vendors;
	}
	
	public void setClickedItem(int groupPosition,int childPosition){
		gp = groupPosition;
		cp = childPosition;
		// The redraw removes the focused background from the previously highlighted child and
		// applies it to the new one.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return vendors != null?vendors.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return vendors.get(groupPosition).getModels().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return vendors.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return vendors.get(groupPosition).getModels().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String groupTagName = vendors.get(groupPosition).getName();

		View view = inflater.inflate(R.layout.group, null);
		TextView text = (TextView) view.findViewById(R.id.title);
		text.setText(groupTagName);

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
		Model model = vendors.get(groupPosition).getModels().get(childPosition);

		// Each child row is inflated fresh, so every view below starts from the layout's defaults.
		View childView = inflater.inflate(R.layout.child, null);
		ImageView imageView = (ImageView) childView.findViewById(R.id.car_pic);
		TextView carType = (TextView) childView.findViewById(R.id.car_type);
		TextView carPrice = (TextView) childView.findViewById(R.id.car_price);
		
		carType.setText(model.getName());
		// Both prices are divided by 10000 as doubles before formatting; for example 125000 and
		// 180000 become 12.5 and 18.0.
		carPrice.setText(mContext.getString(R.string.car_model_price_no,
				model.getPriceL() / 10000d,model.getPriceH()/10000d));
		// An empty image path, or the text "null" in any letter case, skips loading, and the
		// freshly inflated row keeps the layout's default image.
		if (!StringUtils.isEmpty((model.getImage()))&& !"null".equalsIgnoreCase((model.getImage()))) {
			
			UrlImageViewHelper.setUrlDrawable(imageView,
					"http://img.example" + model.getImage());
		}
		
		//改变点击的背景
		if (gp == groupPosition && cp == childPosition) {
			childView
					.setBackgroundResource(R.drawable.listview_brand_item_bg_focused);
		} else {
			childView.setBackgroundResource(R.drawable.listview_brand_item_style);
		}

		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
