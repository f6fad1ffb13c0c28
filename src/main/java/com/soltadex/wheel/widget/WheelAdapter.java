/*
 * Contract for an older text-only wheel adapter: item string by index, item count, and the longest
 * item's length.
 */
package com.soltadex.wheel.widget;

@Deprecated
public interface WheelAdapter {	
	
	/**
	  * 获得指定位置的元素数据
	  */
	String getItem(int index);

	/**
	  * 获得资料字符串数组元素数
	  */
	int getItemsCount();

	/**
	  * 项目集合中最长字符串的长度
	  */
	int getMaximumLength();
}
