/*
 * Binds referral records to reusable rows with a check box, company logo, bold group name,
 * referrer, cash-back amount and an optional status line. getView restores the cached child views
 * from the row tag, then sets each field from the record at the position. The check box state
 * comes from the static isSelected map, keyed by row position and shared by every instance.
 * Selection therefore survives row recycling, but the map must hold an entry for every position
 * shown.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.UserReferralInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class UserReferralAdapter extends BaseAdapter {
	private ArrayList<UserReferralInfo> userReferralInfos = new ArrayList<UserReferralInfo>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Map from position to checked state, read in getView; nothing in this class writes to it.
	 * Because it is static, it outlives any one adapter and is shared among all of them.
	 */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public UserReferralAdapter(Context context,ArrayList<UserReferralInfo> userReferralInfos) {
		this.userReferralInfos = userReferralInfos;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return userReferralInfos != null?userReferralInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return userReferralInfos != null?userReferralInfos.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取当前项的对象
		final UserReferralInfo userReferralInfo = userReferralInfos.get(position);

		ListItemView listItemView = null;
		// A new row is inflated once and its child views are cached in the tag. Recycled rows
		// reuse that holder, so each field below is set on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_referral_item, parent,false);
			listItemView = new ListItemView();
			listItemView.referral_selected_item = (CheckBox) convertView
					.findViewById(R.id.referral_selected_item);
			listItemView.referral_img_item = (ImageView) convertView.findViewById(R.id.referral_img_item);
			listItemView.referall_name_item = (TextView) convertView.findViewById(R.id.referall_name_item);
			listItemView.referall_people_item = (TextView) convertView.findViewById(R.id.referall_people_item);
			listItemView.referall_money_item = (TextView) convertView.findViewById(R.id.referall_money_item);
			listItemView.referall_state_item = (TextView) convertView.findViewById(R.id.referall_state_item);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// The stored Boolean is unboxed here, so a position with no entry gives null and throws
		// NullPointerException.
		listItemView.referral_selected_item.setChecked(isSelected.get(position));
		UrlImageViewHelper.setUrlDrawable(listItemView.referral_img_item,"http://img.example"+ userReferralInfo.getCom_logo());
		listItemView.referall_name_item.setText(userReferralInfo.getTuan_name());
		//加粗
		setTextBold(listItemView.referall_name_item);
		listItemView.referall_people_item.setText(context.getString(R.string.user_referral_pelple, userReferralInfo.getRec_name()));
		listItemView.referall_money_item.setText(context.getString(R.string.user_referral_backcash_money, userReferralInfo.getAmount()));
		//状态：3-返现中 4-已返现，其余不显示
		int state = Integer.parseInt(userReferralInfo.getState());
		// Every case sets the status line's visibility, so a recycled row never shows a status
		// left from its earlier record. It is shown only for states 3 and 4.
		switch (state) {
		case 1:
			listItemView.referall_state_item.setVisibility(View.GONE);
			break;
		case 3:
			listItemView.referall_state_item.setText(context.getString(R.string.user_referral_backcashing));
			listItemView.referall_state_item.setVisibility(View.VISIBLE);
			break;
		case 4:
			listItemView.referall_state_item.setText(context.getString(R.string.user_referral_backcashed));
			listItemView.referall_state_item.setVisibility(View.VISIBLE);
			break;
		default:
			listItemView.referall_state_item.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}

	/**
	 * 将字体加粗
	 * @param tv
	 */
	public static void setTextBold(TextView tv){
		// Combines a bold typeface with fake bold on the paint, so the text is drawn bold whatever
		// the font.
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv.getPaint().setFakeBoldText(true);
	}

	public static class ListItemView { // 自定义控件集合
		public CheckBox referral_selected_item;
		public ImageView referral_img_item;
		public TextView referall_name_item;
		public TextView referall_people_item;
		public TextView referall_money_item;
		public TextView referall_state_item;
	}


}
