/*
 * Supplies a WheelView with one item_wheel row per WheelContent in the list it is given, and plain
 * blank views for padding. Observers register with its DataSetObservable.
 */
package com.soltadex.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;
import com.soltadex.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;

/**
 * The rows of a wheel, one item_wheel a WheelContent.
 */
public class PopWheelAdapter implements WheelViewAdapter {

	private final Context context;
	/**
	 * The list is kept as passed, so a WheelView reads the same list object.
	 */
	private final ArrayList<WheelContent> contents;
	private final DataSetObservable observable = new DataSetObservable();

	public PopWheelAdapter(Context context, ArrayList<WheelContent> contents) {
		this.context = context;
		this.contents = contents;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with parent but attachToRoot false gives the row layout params without
			// adding it. WheelView adds it with its own params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wheel, parent, false);
		}
		// The index must be within the list. WheelView asks only for 0..count-1.
		WheelContent content = contents.get(index);
		((TextView) convertView.findViewById(R.id.name)).setText(content.getName());
		ImageView flag = (ImageView) convertView.findViewById(R.id.flag);
		// An image id of 0 means the row has no picture. The picture is then hidden with GONE, so
		// the text takes the whole row.
		if (content.getImageResourId() != 0) {
			flag.setImageResource(content.getImageResourId());
		}
		flag.setVisibility(content.getImageResourId() != 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public int getItemsCount() {
		return contents.size();
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// A padding row is a reused view if one is given, otherwise an empty View.
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
