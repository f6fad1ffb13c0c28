/*
 * Lists car model versions by their model-version text and highlights the single position passed
 * to setClickedItem. Each row is inflated anew, so no state is carried over from recycled views.
 */
package com.garvolix.insurance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Version;

import java.util.List;

public class CarmodelListViewAdapter extends BaseAdapter {
	private int currentClicked=-1;
	private LayoutInflater layoutInflater;
	private List<Version> versions;
	private Resources resources;
	public CarmodelListViewAdapter(Context context, List<Version> version) {
		// The context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException.
		layoutInflater = ((Activity)context).getLayoutInflater();
		resources = context.getResources();
		this.versions = version;
	}
	
	/**
	 * -1, the starting value, highlights nothing; notifyDataSetChanged redraws the rows so the new
	 * highlight appears.
	 */
	public void setClickedItem(int postion){
		this.currentClicked=postion;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return versions != null ? versions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return versions != null ? versions.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row and no earlier background or
		// text can leak in.
		View view = layoutInflater.inflate(R.layout.listview_carmodel_layout, null);
		TextView nameTextView = (TextView) view.findViewById(R.id.car_version_name);
		Version version = versions.get(position);
		nameTextView.setText(version.getModelsVersion());
		if(currentClicked==position){
			view.setBackgroundResource(R.drawable.listview_brand_item_bg_focused);
		}else{
			view.setBackgroundResource(R.drawable.listview_brand_item_style);
		}
		return view;
	}
}
