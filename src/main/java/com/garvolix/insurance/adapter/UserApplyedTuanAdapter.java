/*
 * Binds a list of group-buy entries to rows, inflating a fresh row on each call. getView reads the
 * entry at the position and loads its logo from a fixed image host prefix plus the logo path. It
 * then bolds the name, fills the organizer line and a progress bar from the quota and participant
 * counts, and shows either the state text or the quota line. Counts and state arrive as strings
 * and are parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException during
 * binding.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.GroupTuanList;
import com.garvolix.insurance.widget.PopSeekBar;

import java.util.ArrayList;

public class UserApplyedTuanAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the one it is given, and only the reference is kept.
	 * A null list makes getCount report 0.
	 */
	private ArrayList<GroupTuanList> groupTuanLists = new ArrayList<GroupTuanList>();
	private LayoutInflater mInflater;
	private Context context;

	public UserApplyedTuanAdapter(Context context,
			ArrayList<GroupTuanList> groupTuanLists) {
		this.groupTuanLists = groupTuanLists;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return groupTuanLists != null ? groupTuanLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groupTuanLists != null ? groupTuanLists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GroupTuanList groupTuanList = groupTuanLists.get(position);

		// convertView is not reused here, so each row starts from the layout's defaults and no
		// view needs resetting before it is filled.
		convertView = mInflater.inflate(R.layout.activity_appleytuan_item,
				null);
		ImageView applyedtuan_logo_item = (ImageView) convertView
				.findViewById(R.id.applyedtuan_logo_item);
		UrlImageViewHelper.setUrlDrawable(applyedtuan_logo_item,
				"http://img.example" + groupTuanList.getLogo());
		TextView applyedtuan_name_item = (TextView) convertView
				.findViewById(R.id.applyedtuan_name_item);
		applyedtuan_name_item.setText(groupTuanList.getName());
		// 加粗
		setTextBold(applyedtuan_name_item);

		TextView applyedtuan_people_item = (TextView) convertView
				.findViewById(R.id.applyedtuan_people_item);
		applyedtuan_people_item.setText(context.getString(
				R.string.grouptuan_launch_people, groupTuanList.getOrganizer()));
		PopSeekBar applyedtuan_seekbar_item = (PopSeekBar) convertView
				.findViewById(R.id.applyedtuan_seekbar_item);
		// Example: quotas "10" and participated "4" give a bar with max 10 at progress 4, labelled
		// "4".
		int quotas = Integer.parseInt(groupTuanList.getQuotas());
		int participate = Integer.parseInt(groupTuanList.getParticipated());
		applyedtuan_seekbar_item.setMax(quotas);
		applyedtuan_seekbar_item.setProgress(participate);
		applyedtuan_seekbar_item.setSeekBarText(String.valueOf(participate));

		TextView applyedtuan_qutas_item = (TextView) convertView
				.findViewById(R.id.applyedtuan_qutas_item);
		TextView applyedtuan_qutas_state_item = (TextView) convertView
				.findViewById(R.id.applyedtuan_qutas_state_item);
		// 状态为2时显示状态文字，否则显示名额
		int state = Integer.parseInt(groupTuanList.getState());
		// State 2 shows the entry's state message and hides the quota line. Any other state shows
		// the quota text and hides the state message. Both branches set both visibilities.
		if (state == 2) {
			applyedtuan_qutas_item.setVisibility(View.GONE);
			applyedtuan_qutas_state_item.setVisibility(View.VISIBLE);
			applyedtuan_qutas_state_item.setText(groupTuanList.getState_m());
		} else {
			applyedtuan_qutas_item.setVisibility(View.VISIBLE);
			applyedtuan_qutas_item.setText(context
					.getString(R.string.grouptuan_qutas_text,
							groupTuanList.getQuotas()));
			applyedtuan_qutas_state_item.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 将字体加粗
	 * 
	 * @param tv
	 */
	public static void setTextBold(TextView tv) {
		// Sets a bold typeface and also turns on fake bold on the paint, so the text renders bold
		// even when the font has no bold face.
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv.getPaint().setFakeBoldText(true);
	}
}
