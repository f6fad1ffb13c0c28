/*
 * Feeds an expandable list of vehicle service suppliers, with one group per supplier category and
 * one child per supplier. Group rows get a label and background chosen from the category id. Child
 * rows show the supplier name and its distance from a stored location. That location is set
 * through setmLocation; if it is still null when a child is drawn, it is fetched from the owning
 * MyQuotesActivity's cachelocateLocation and kept for later children.
 */
package com.garvolix.insurance.adapter;

import android.content.res.Resources;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;
import com.garvolix.crazycarinsurance.activity.MyQuotesActivity;
import com.garvolix.insurance.bean.VehicleSuppliers;
import com.garvolix.insurance.bean.VehicleSuppliersInfo;
import com.garvolix.insurance.common.DistanceCalc;
import com.garvolix.insurance.common.StringUtils;

import java.util.List;

public class VehicleSuppliersListViewAdapter extends BaseExpandableListAdapter {
	
	private MyQuotesActivity mContext;
	private Resources resources;
	private LayoutInflater inflater;
	
	/**
	 * The reference point for distances. It stays null until set or fetched from the activity.
	 */
	private Location mLocation;
	
	/**
	 * Only getGroupCount checks this list for null; the other accessors index it directly and need
	 * it non-null, with positions inside its bounds.
	 */
	public List<VehicleSuppliersInfo> vehicleSuppliersInfos = null;
	
	public VehicleSuppliersListViewAdapter(MyQuotesActivity context,List<VehicleSuppliersInfo> vehicleSuppliersInfo) {
		mContext= context;
		resources = context.getResources();
		inflater = LayoutInflater.from(context);
		
		vehicleSuppliersInfos = vehicleSuppliersInfo;
	}
	
	public void setmLocation(Location mLocation) {
		this.mLocation = mLocation;
	}

	@Override
	public int getGroupCount() {
		return vehicleSuppliersInfos != null?vehicleSuppliersInfos.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return vehicleSuppliersInfos.get(groupPosition).getVehicleSuppliers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return vehicleSuppliersInfos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return vehicleSuppliersInfos.get(groupPosition).getVehicleSuppliers().get(childPosition);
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
		String groupTagName = vehicleSuppliersInfos.get(groupPosition).getId();

		// Group rows are inflated fresh on each call, so convertView is not reused.
		View view = inflater.inflate(R.layout.vehiclesuppliers_group, null);
		String showText = "";
		// Ids "1" to "4" each pick a label and a background. Any other id leaves the title empty
		// and the layout's own background.
		if("1".equalsIgnoreCase(groupTagName)){
			showText="4s店";
			view.setBackgroundResource(R.drawable.list_4s_top_bg);
		}else if("2".equalsIgnoreCase(groupTagName)){
			showText="网点";
			view.setBackgroundResource(R.drawable.list_wangd_top_bg);
		}else if("3".equalsIgnoreCase(groupTagName)){
			showText="年检店";
			view.setBackgroundResource(R.drawable.list_nianj_top_bg);
		}else if("4".equalsIgnoreCase(groupTagName)){
			showText="定损点";
			view.setBackgroundResource(R.drawable.list_lipei_top_bg);
		}
		TextView text = (TextView) view.findViewById(R.id.title);
		text.setText(showText);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
		VehicleSuppliers vehicleSuppliers = vehicleSuppliersInfos.get(groupPosition).getVehicleSuppliers().get(childPosition);

		View childView = inflater.inflate(R.layout.vehicle_suppliers_child,null);
		TextView name = (TextView) childView.findViewById(R.id.vehicle_suppliers_name);
		name.setText(vehicleSuppliers.getName());
		
		TextView distance = (TextView) childView.findViewById(R.id.vehicle_suppliers_distance);
		String value = "正在计算距离...";
		
		// Falls back to the activity's cached location. The field keeps it, so later children skip
		// this call.
		if(mLocation == null){
			mLocation = mContext.cachelocateLocation();
		}
		
		// With no location at all, the placeholder text is shown.
		if(mLocation != null){
			// The stored location's latitude and longitude come first, then the supplier's IY in
			// the latitude position and IX in the longitude position. Both are parsed with
			// Double.valueOf, which throws on non-numeric text.
			Double distanceValu = DistanceCalc.GetDistance(mLocation.getLatitude(), mLocation.getLongitude(), Double.valueOf(vehicleSuppliers.getIY()) ,Double.valueOf(vehicleSuppliers.getIX()));
			// The result is divided by 1000 and formatted to one decimal with a km suffix, so 2345
			// shows as about 2.3km.
			value = "距离:"+ StringUtils.getOneDecimalPointDouble((distanceValu/1000))+"km";
		}
		distance.setText(value);
		
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
