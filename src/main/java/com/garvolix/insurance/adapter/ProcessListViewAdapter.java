/*
 * Shows one row per ProcessInfo, with a button labelled by its 1-based position and a text giving
 * the step name.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.ProcessInfo;

import java.util.List;

/**
 * 理赔流程adapter
 */
public class ProcessListViewAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<ProcessInfo> processInfos;

	public ProcessListViewAdapter(Context context, List<ProcessInfo> processInfo) {
		this.layoutInflater = LayoutInflater.from(context);
		this.processInfos = processInfo;
	}

	@Override
	public int getCount() {
		return processInfos != null ? processInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return processInfos != null ? processInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused.
		View view = layoutInflater.inflate(R.layout.listview_process_layout,
				null);

		Button button = (Button) view.findViewById(R.id.process_index);
		// The label is the position plus one followed by a dot, so position 0 shows "1.".
		button.setText((position + 1 + "."));

		TextView textView = (TextView) view
				.findViewById(R.id.process_introduction);
		textView.setText(processInfos.get(position).getProcName());

		return view;
	}

}
