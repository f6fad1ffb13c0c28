/*
 * Shows a popup window holding a list of CanGroupTuanList entries, each row with a logo loaded
 * from a URL, a name and a selection mark, plus a launch button under the list. The caller builds
 * it with the list and a map from row position to Boolean, sets the item and button listeners and
 * an optional background, then calls show. Each show call builds a fresh PopupWindow and
 * PopAdapter. The selection map lives in a static field of PopAdapter, so every adapter shares it;
 * refershAdapter swaps that map and redraws the rows.
 */
package com.garvolix.insurance.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.CanGroupTuanList;

import java.util.ArrayList;
import java.util.Map;

public class ListPop {

	private Context context = null;
	private View parent = null;
	private int popWidth;
	private Drawable backGround = null;
	/**
	 * Replaced on each show call, so dismiss closes only the window from the latest show.
	 */
	private PopupWindow popWindow = null;
	/**
	 * Read when show runs, so set it before show; row clicks report an id equal to the row
	 * position.
	 */
	private AdapterView.OnItemClickListener listener;
	private View.OnClickListener onClickListener;

	private ArrayList<CanGroupTuanList> canGroupTuanLists = null;
	private PopAdapter adapter = null;

	private int resource = R.layout.popup_list_window_item;

	/**
	 * 初始化参数信息！
	 */
	public ListPop(Context context, View parent, int popWidth,
			ArrayList<CanGroupTuanList> canGroupTuanLists, Map<Integer, Boolean> isSelected) {
		this(context, parent, popWidth, canGroupTuanLists, R.layout.popup_list_window_item, isSelected);
	}

	public ListPop(Context context, View parent, int popWidth,
			ArrayList<CanGroupTuanList> canGroupTuanLists, int resource, Map<Integer, Boolean> isSelected) {
		this.context = context;
		this.parent = parent;
		this.popWidth = popWidth;
		this.canGroupTuanLists = canGroupTuanLists;
		this.resource = resource;
		// A static assignment: this map replaces the one seen by every PopAdapter, including
		// adapters of other ListPop instances.
		PopAdapter.isSelected = isSelected;
	}

	/**
	 * 设置监听！
	 */
	public void setListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置监听！
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * 设置背景颜色
	 */
	public void setBackground(int id) {
		// Only windows built by later show calls use this drawable.
		backGround = context.getResources().getDrawable(id);
	}

	/**
	 * 刷新适配器
	 */
	public void refershAdapter(Map<Integer, Boolean> isSelected) {
		PopAdapter.isSelected = isSelected;
		// adapter is created in show, so call this only after show; the new map needs an entry for
		// every row position.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 在指定的位置显示PopWindow！
	 */
	public void show(int gravity, int x, int y) {
		// 获取自定义布局文件的视图
		View layout = LayoutInflater.from(context).inflate(R.layout.popup_list_window, null);
		// 实例化一个PopWindow
		popWindow = new PopupWindow(layout, popWidth, ViewGroup.LayoutParams.FILL_PARENT, true);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// 是否有背景颜色！
		if (backGround == null) {
			popWindow.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_bg));
		} else {
			popWindow.setBackgroundDrawable(backGround);
		}
		// 显示新窗体
		if (-1 == gravity) {
			// A gravity of -1 anchors the popup below parent, offset by x and y; any other value
			// places it in parent's window using Gravity flags.
			popWindow.showAsDropDown(parent, x, y);
		} else {
			popWindow.showAtLocation(parent, gravity, x, y);
		}
		// The adapter reads canGroupTuanLists directly, so later changes to that list appear after
		// notifyDataSetChanged.
		ListView listView = (ListView) layout.findViewById(R.id.pop_list);
		adapter = new PopAdapter(context, canGroupTuanLists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);

		Button grouptuan_launch_btn = (Button) layout
				.findViewById(R.id.grouptuan_launch_btn);
		grouptuan_launch_btn.setOnClickListener(onClickListener);

	}

	/**
	 * 隐藏PopWindow
	 */
	public void dismiss() {
		if (popWindow != null) {
			popWindow.dismiss();
		}
	}

	/**
	 * 适配器的实现，实现关于ListView视图！
	 */
	public static class PopAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;
		private ArrayList<CanGroupTuanList> canGroupTuanLists = null;
		public static Map<Integer, Boolean> isSelected;

		public PopAdapter(Context context,
				ArrayList<CanGroupTuanList> canGroupTuanLists) {
			this.context = context;
			this.canGroupTuanLists = canGroupTuanLists;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.canGroupTuanLists.size();
		}

		@Override
		public Object getItem(int position) {
			return canGroupTuanLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so the id argument of the item listener matches the row
			// index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 每次都重新查找子视图
			if (true) {
				// A new holder is built for every row and the child views are looked up again,
				// while a recycled convertView is still reused.
				holder = new ViewHolder();
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.popup_list_window_item, null);
				}
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.popup_list_img_item);
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.popup_list_name_item);
				holder.selectImage = (ImageView) convertView
						.findViewById(R.id.popup_list_select_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CanGroupTuanList textlist = canGroupTuanLists.get(position);
			// The logo value is appended to a fixed URL prefix, and the helper loads that image
			// into the row's view.
			UrlImageViewHelper.setUrlDrawable(holder.imageView, "http://images.example" + textlist.getLogo());
			holder.nameTextView.setText(textlist.getName());
			// Every position must have a non-null entry in the shared map, because this Boolean is
			// unboxed in the test below.
			Boolean select = isSelected.get(position);
			  if(select){
				  holder.selectImage.setVisibility(View.VISIBLE);
			  }else{
				  holder.selectImage.setVisibility(View.GONE);
			  }
			return convertView;
		}
	}

	/**
	 * Holds the three child views of one row; getView stores it as the row's tag.
	 */
	public static class ViewHolder {
		public ImageView imageView = null;
		public TextView nameTextView = null;
		public ImageView selectImage = null;
	}
}
