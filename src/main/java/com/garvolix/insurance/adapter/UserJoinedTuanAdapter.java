/*
 * Lists the user's joined group-buy entries in reusable rows, and a horizontal swipe on a
 * cancelled entry shows or hides a delete button. getView caches each row's views in a
 * ListItemView tag, then fills the logo, a bold title, a description built from the name's prefix,
 * the car number and a status label. The Touch listener flips the entry's displayDelete flag and
 * calls notifyDataSetChanged, after which getView sets the delete button's visibility from that
 * flag. Pressing the delete button passes the entry's id to the DelJoined callback given to the
 * constructor.
 */
package com.garvolix.insurance.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.UserJoinTuan;
import com.garvolix.insurance.common.StringUtils;

import java.util.ArrayList;

public class UserJoinedTuanAdapter extends BaseAdapter {
	private ArrayList<UserJoinTuan> userJoinTuans = new ArrayList<UserJoinTuan>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Receives the id of the entry whose delete button was pressed. It is supplied by whoever
	 * creates the adapter.
	 */
	private DelJoined delJoined;

	public UserJoinedTuanAdapter(Context context,
			ArrayList<UserJoinTuan> userJoinTuans, DelJoined delJoined) {
		this.userJoinTuans = userJoinTuans;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.delJoined = delJoined;
	}

	@Override
	public int getCount() {
		return userJoinTuans != null ? userJoinTuans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return userJoinTuans != null ? userJoinTuans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserJoinTuan userJoinTuan = userJoinTuans.get(position);

		ListItemView listItemView = null;
		// The first use of a row inflates it and stores its child views in the tag, and a recycled
		// row takes them back from the tag. Every field below is therefore set on each bind, which
		// replaces the values of the row's previous entry.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_joinedtuan_item,
					parent, false);
			listItemView = new ListItemView();
			listItemView.user_jointuan_ll = (LinearLayout) convertView
					.findViewById(R.id.user_jointuan_ll);
			listItemView.user_jointuan_delete_btn = (Button) convertView
					.findViewById(R.id.user_jointuan_delete_btn);// 删除按钮
			listItemView.user_jointuan_logo_item = (ImageView) convertView
					.findViewById(R.id.user_jointuan_logo_item);
			listItemView.user_jointuan_title_item = (TextView) convertView
					.findViewById(R.id.user_jointuan_title_item);
			listItemView.user_jointuan_description_item = (TextView) convertView
					.findViewById(R.id.user_jointuan_description_item);
			listItemView.user_jointuan_feedback_btn = (Button) convertView
					.findViewById(R.id.user_jointuan_feedback_btn);
			listItemView.user_jointuan_description_carno = (TextView) convertView
					.findViewById(R.id.user_jointuan_description_carno);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		UrlImageViewHelper.setUrlDrawable(listItemView.user_jointuan_logo_item,
				"http://img.example" + userJoinTuan.getLogo());
		String name = userJoinTuan.getName();
		String tuanName = "";
		// Both an empty name and the literal string "null" count as no name, and tuanName then
		// stays "". The title is cleared first, since the row view may be reused.
		listItemView.user_jointuan_title_item.setText("");
		// For a name such as "ABC团购套餐", the description uses only "ABC", the part before the first
		// 团购. A name without that marker is used whole.
		if (!StringUtils.isEmpty(name) && !"null".equals(name)) {
			listItemView.user_jointuan_title_item.setText(name);
			// 加粗
			setTextBold(listItemView.user_jointuan_title_item);

			if (name.contains("团购")) {
				tuanName = name.substring(0, name.indexOf("团购"));
			} else {
				tuanName = name;
			}
		}

		String carNo = userJoinTuan.getCarno();
		listItemView.user_jointuan_description_carno.setText("");
		// A null or empty car number leaves the field blank after the clear just above.
		if (carNo != null && !carNo.isEmpty()) {
			listItemView.user_jointuan_description_carno.setText(carNo);
		}

		listItemView.user_jointuan_description_item.setText(context.getString(
				R.string.mytuan_jointuan_descp, tuanName));
		// 状态：1-已参团 2-返现中 3-审核中 4-已返现 5-已取消 6-已结束 7-已删除
		int state = Integer.parseInt(userJoinTuan.getState());
		switch (state) {
		case 1:
			listItemView.user_jointuan_feedback_btn.setText("已参团");
			break;
		case 2:
			listItemView.user_jointuan_feedback_btn.setText("返现中");
			break;
		case 3:
			listItemView.user_jointuan_feedback_btn.setText("审核中");
			break;
		case 4:
			listItemView.user_jointuan_feedback_btn.setText("已返现");
			break;
		case 5:
			listItemView.user_jointuan_feedback_btn.setText("已取消");
			break;
		case 6:
			listItemView.user_jointuan_feedback_btn.setText("已结束");
			break;
		case 7:
			listItemView.user_jointuan_feedback_btn.setText("已删除");
			break;

		default:
			break;
		}

		// Only cancelled entries (state 5) get the swipe listener; a reused row of another state
		// loses it.
		if (Integer.parseInt(userJoinTuan.getState()) == 5) {
			listItemView.user_jointuan_ll.setOnTouchListener(new Touch(
					userJoinTuan));
		} else {
			listItemView.user_jointuan_ll.setOnTouchListener(null);
		}

		// Visibility follows the entry's displayDelete flag, which Touch toggles. The click
		// listener is replaced on every bind so it always targets the entry now shown.
		listItemView.user_jointuan_delete_btn
				.setVisibility(userJoinTuan.isDisplayDelete() ? View.VISIBLE
						: View.GONE);
		listItemView.user_jointuan_delete_btn
				.setOnClickListener(new Click(userJoinTuan));
		return convertView;
	}

	/**
	 * 将字体加粗
	 * 
	 * @param tv
	 */
	public static void setTextBold(TextView tv) {
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv.getPaint().setFakeBoldText(true);
	}

	/**
	 * Holds one row's child views in the row's tag, so findViewById runs only when the row is
	 * first inflated.
	 */
	static class ListItemView { // 自定义控件集合
		public LinearLayout user_jointuan_ll;
		public Button user_jointuan_delete_btn;
		public ImageView user_jointuan_logo_item;
		public TextView user_jointuan_title_item;
		public TextView user_jointuan_description_item;
		public Button user_jointuan_feedback_btn;
		public TextView user_jointuan_description_carno;
	}

	public interface DelJoined {
		public void del(String id);
	}

	/**
	 * Listener for the delete button, bound to one entry. It forwards that entry's id to
	 * delJoined.
	 */
	class Click implements android.view.View.OnClickListener {

		private UserJoinTuan userJoinTuan;

		public Click(UserJoinTuan userJoinTuan) {
			this.userJoinTuan = userJoinTuan;
		}

		@Override
		public void onClick(View v) {
			delJoined.del(userJoinTuan.getId());
		}

	}

	/**
	 * Detects a horizontal swipe on one entry: x holds where the touch went down and ux where it
	 * came up.
	 */
	class Touch implements View.OnTouchListener {
		private float x, ux;
		private UserJoinTuan userJoinTuan;

		public Touch(UserJoinTuan userJoinTuan) {
			this.userJoinTuan = userJoinTuan;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the down and up positions are compared, and moves in between are ignored.
			// Example: down at 100 and up at 130 differ by 30, more than 20 pixels, so the flag
			// flips. Down at 100 and up at 115 leave it unchanged.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.x = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				this.ux = event.getX();
				// 横向滑动超过20像素时切换删除按钮的显示
				if (Math.abs(this.x - this.ux) > 20f) {
					this.userJoinTuan.setDisplayDelete(!this.userJoinTuan.isDisplayDelete());
					// The redraw makes getView read the flag again and show or hide the delete
					// button.
					UserJoinedTuanAdapter.this.notifyDataSetChanged();
				}
			}
			// Returning true for the down event makes the row receive the later up event; every
			// event is consumed.
			return true;
		}
	}

}
