/*
 * Shows a grid of nine eggs where the member may smash one egg per day, and remembers the day of
 * the last smash in a shared-preferences store. initData builds the grid and works out whether a
 * smash is left by comparing today with the stored date. A tap either shows a tip dialog or shows
 * the loading dialog and asks UIHelper for a result, which arrives on a Handler made for that tap.
 * On success the handler stores today's date, uses up the smash, marks the tapped egg in the
 * static state map that GridAdapter reads, adds to a per-member award total and shows the result
 * dialog. The loading dialog is dismissed after either outcome.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.SmashEggResult;
import com.garvolix.insurance.common.DateUtils;
import com.garvolix.insurance.common.SHSharedPreferences;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuanSmashEggActivity extends Activity {
	private LoadingDialog dialog;
	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	private TextView smash_egg_count;
	private GridView smash_egg_gridView;
	private AppContext appContext;
	private String member_id = "";
	private String smashEggDate = "";
	private ArrayList<Integer> smashEggs;
	private SHSharedPreferences sharedPreferences;
	/**
	 * Holds 1 while an egg may still be smashed today and 0 once it has been; it is the only thing
	 * a tap checks before sending a request.
	 */
	private int smashEggCount = 0;
	private GridAdapter gridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_smash_egg);
		setTitle();
		initView();
		initData();
	}

	private void setTitle() {
		leftBtn = (Button) findViewById(R.id.title_left);
		leftBtn.setText(R.string.back);
		rightBtn = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_title);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn.setVisibility(View.INVISIBLE);
		title.setText(R.string.tuan_smash_egg_title);
	}

	private void initView() {
		dialog = new LoadingDialog(this, R.style.loading_style);
		smash_egg_count = (TextView) findViewById(R.id.smash_egg_count);
		smash_egg_gridView = (GridView) findViewById(R.id.smash_egg_gridView);
	}

	private void initData() {
		appContext = (AppContext) getApplication();
		smashEggs = new ArrayList<Integer>();
		if (appContext.isLogin()) {
			member_id = UIHelper.getSharedPreference(appContext, "member_id");
		}

		// init data
		for (int i = 0; i < 9; i++) {
			smashEggs.add(i);
			// getView unboxes states.get(position) into an int, so each position from 0 to 8 needs
			// an entry before the grid is drawn. This also clears marks that the static map kept
			// from an earlier visit.
			GridAdapter.states.put(i, 0);
		}
		gridAdapter = new GridAdapter(this, smashEggs);
		smash_egg_gridView.setAdapter(gridAdapter);
		smash_egg_gridView.setOnItemClickListener(onitemClick);
		sharedPreferences = new SHSharedPreferences(this, "intance");
		smashEggDate = sharedPreferences.getValue("smashEggDate");
		String currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");
		// With no stored date, no smash has been recorded in this store, so one smash is allowed.
		if (StringUtils.isEmpty(smashEggDate)) {
			smashEggCount = 1;
		} else {
			// If the stored date is today or a later day, compareTo gives 0 or less and no smash
			// is left. A stored date from an earlier day gives a positive result and allows one
			// smash.
			if (DateUtils.getDate(currentDate).compareTo(DateUtils.getDate(smashEggDate)) <= 0) {
				smashEggCount = 0;
			} else {
				smashEggCount = 1;
			}
		}

		smash_egg_count.setText(getString(R.string.tuan_smash_egg_count,
				String.valueOf(smashEggCount)));

	}

	AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			// With no smash left, only the tip dialog appears and no request is sent.
			if (smashEggCount == 0) {
				createDialg("", "\u60a8\u4eca\u5929\u5df2\u7ecf\u7838\u8fc7\u91d1\u86cb\uff0c\u8bf7\u660e\u5929\u518d\u6765");
			} else {
				dialog.show();
				// Each tap gets its own Handler that captures the tapped position, so the response
				// marks the egg that was actually tapped.
				Handler mHandler = getHandler(position);
				UIHelper.getSmashEggData(appContext, member_id, mHandler);
			}
		}
	};

	private Handler getHandler(final int position) {
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					// The date is stored in the same yyyy-MM-dd form that initData compares, so
					// reopening the screen on the same day gives a count of 0.
					sharedPreferences.putValue("smashEggDate",
							DateUtils.getCurrentTime("yyyy-MM-dd"));
					smashEggCount = 0;
					smash_egg_count
							.setText(getString(R.string.tuan_smash_egg_count,
									String.valueOf(smashEggCount)));

					SmashEggResult smashEggResult = (SmashEggResult) msg.obj;
					String message = smashEggResult.getMessage();
					String descp = smashEggResult.getDescp();
					int award = smashEggResult.getAward();
					// mark the smashed egg as won or lost, reset the others
					for (int i = 0; i < 9; i++) {
						GridAdapter.states.put(i, 0);
						if (position == i) {
							if (award == 0) {
								GridAdapter.states.put(i, 2);
							} else if (award != 0) {
								GridAdapter.states.put(i, 1);
							}
						}
					}
					gridAdapter.notifyDataSetChanged();
					
					// When the message contains the digit 0, its first two characters are parsed
					// as a number and added to the total stored under "egg_award" plus the member
					// id. For example, a message starting with "10" adds 10.
					if (smashEggResult.getMessage().contains("0")) {
						String string = smashEggResult.getMessage()
								.subSequence(0, 2).toString();
						int count = Integer.parseInt(string);
						sharedPreferences.putIntValue("egg_award" + member_id,
								sharedPreferences.getIntValue("egg_award"
										+ member_id)
										+ count);
					}
					// The server message becomes the dialog title and descp its body. Pressing the
					// OK button also closes this screen.
					createDialg(message, descp);
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(TuanSmashEggActivity.this);
					break;
				}
				dialog.dismiss();
			}
		};
		return mHandler;
	}

	/**
	 * Builds a dialog that can't be cancelled with the back key, and sets the title only when it
	 * is non-empty. The sure button dismisses the dialog and finishes the activity, while the
	 * cancel button only dismisses it.
	 */
	private void createDialg(final String title, String message) { // 提示对话框
		MyAlertDialog tipsDialog = new MyAlertDialog(this,
				R.style.my_dialog_background_style);
		if (!StringUtils.isEmpty(title)) {
			tipsDialog.setTitle(title);
		}
		tipsDialog.setMessage(message);
		tipsDialog.setCancelable(false);
		tipsDialog.setCancelBtnText(R.string.smash_egg_cancel);
		tipsDialog.setSureBtnText(R.string.smash_egg_ok);
		tipsDialog.setTextGravity(Gravity.CENTER);
		tipsDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {

			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
				finish();
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		tipsDialog.show();
	}

	/**
	 * Inflates a new cell for every position without reusing convertView, and sets the overlay
	 * image from the shared states map. The image is hidden for state 0, shows the success picture
	 * for 1 and the failure picture for 2.
	 */
	private static class GridAdapter extends ArrayAdapter<Integer> {
		private LayoutInflater mInflater;

		// state per egg: 0 not smashed, 1 won, 2 nothing won
		public static Map<Integer, Integer> states = new HashMap<Integer, Integer>();

		public GridAdapter(Context context, List<Integer> objects) {
			super(context, 0, objects);
			// 初始化Inflater
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 获取一个View容器
			View view = mInflater.inflate(R.layout.tuan_smash_egg_item, null);
			ImageView smash_egg_state_item = (ImageView) view
					.findViewById(R.id.smash_egg_state_item);
			int state = states.get(position);
			if (state == 0) {
				smash_egg_state_item.setVisibility(View.GONE);
			} else {
				if (state == 1) {
					smash_egg_state_item.setVisibility(View.VISIBLE);
					smash_egg_state_item
							.setImageResource(R.drawable.smash_egg_suc_img);
				} else if (state == 2) {
					smash_egg_state_item.setVisibility(View.VISIBLE);
					smash_egg_state_item
							.setImageResource(R.drawable.smash_egg_fial_img);
				}
			}
			return view;
		}
	}

}
