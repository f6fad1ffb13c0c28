/*
 * Lists insurance companies by name, reusing the car-model row layout, and shows a check mark on
 * each company whose isShow flag is set. Each call to getView inflates a new row and ignores
 * convertView, so the view always reflects the company's current flag.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Corporation;

import java.util.List;

public class CorporationListViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Corporation> corporations;
	private Resources resources;
	public CorporationListViewAdapter(Context context, List<Corporation> corporations) {
		layoutInflater = LayoutInflater.from(context);
		resources = context.getResources();
		this.corporations = corporations;
	}
	
	@Override
	public int getCount() {
		return corporations != null ? corporations.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return corporations != null ? corporations.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is shared with the car-model list, so its car_version_name field holds the
		// company name here.
		View view = layoutInflater.inflate(R.layout.listview_carmodel_layout, null);
		TextView nameTextView = (TextView) view.findViewById(R.id.car_version_name);
		ImageView currentCheck=(ImageView) view.findViewById(R.id.current_check);
		Corporation corporation = corporations.get(position);
		nameTextView.setText(corporation.getCompany());
		if(corporation.isShow()){
			currentCheck.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the check mark's space, so the names stay aligned
			// whether or not a row is marked.
			currentCheck.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
