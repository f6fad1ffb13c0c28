package com.soltadex.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for wheel adapter.
 */
public interface WheelViewAdapter {

	/**
	 * 获得一个视图用于显示对应项
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获得收集项目总数
	 */
	int getItemsCount();

	/**
	 * 获得查看空项目
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册一个数据更改观察者
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 反注册一个数据更改观察者
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
