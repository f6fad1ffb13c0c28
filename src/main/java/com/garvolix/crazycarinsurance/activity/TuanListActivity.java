/*
 * Loads one city's group-buy list, shows it, and animates each row's photos. The adapter is bound
 * in onCreate to the same list that mHandler later clears and refills, so notifyDataSetChanged is
 * enough to show new data. A successful load resets each row's photo index and direction, then
 * starts a 2-second timer. On each tick, viewHandler moves every multi-photo row one step back and
 * forth through its feature list. onPause stops the timer; onRefersh reloads through initData.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.TuanListAdapter;
import com.garvolix.insurance.bean.TuanList;
import com.garvolix.insurance.bean.TuanListResult;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TuanListActivity extends Activity implements
		TuanMainActivity.RefershListener {

	/**
	 * Replaced by the intent's "city_id" extra in initData. It is also passed on to
	 * TuanDetailActivity.
	 */
	public int city_id = 1;

	private Intent intentData;

	private List<TuanList> tuanListDatas = new ArrayList<TuanList>();

	private ListView tuan_listview;

	private AppContext appContext;

	private TuanListAdapter tuanListAdapter;

	private LoadingDialog dialog;

	private ImageView tuan_draw_eag;

	private String member_id = "";

	private TextView tuan_list_null_text;

	// 定时器
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Without a member_id the user is sent to Login, and TuanSmashEggActivity is passed along as
	 * the next activity.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (StringUtils.isEmpty(member_id)) {
				gotoLogin();
			} else {
				Intent intent = new Intent();
				intent.setClass(TuanListActivity.this,
						TuanSmashEggActivity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_list);

		initView();
		initData();
	}

	private void initView() {

		appContext = (AppContext) getApplication();
		dialog = new LoadingDialog(this, R.style.loading_style);

		tuan_listview = (ListView) findViewById(R.id.tuan_listview);
		tuan_list_null_text = (TextView) findViewById(R.id.tuan_list_null_text);
		tuan_draw_eag = (ImageView) findViewById(R.id.tuan_draw_eag);
		tuan_draw_eag.setOnClickListener(onclick);

		// Binds while the list is still empty, so the empty-list text shows until mHandler fills
		// the list.
		bindListView(tuanListDatas);
	}

	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(this, Login.class);
		intent.putExtra("nextActivity", TuanSmashEggActivity.class);
		startActivity(intent);
	}

	private void initData() {
		// Re-evaluated on every refresh, so logging in or out is picked up by onRefersh.
		member_id = appContext.isLogin() ? UIHelper.getSharedPreference(appContext, "member_id") : "";

		intentData = getIntent();
		city_id = intentData.getIntExtra("city_id", 1);

		dialog.show();
		UIHelper.getTuanListData(appContext, city_id, mHandler);
	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppConstant.HANDLER_TYPE_SUCESS: // 获取到拼团列表的数据
				TuanListResult tuanResult = (TuanListResult) msg.obj;
				if (tuanResult != null) {
					tuanListDatas.clear();
					tuanListDatas.addAll(tuanResult.getTuanlistData());
					if (tuanListAdapter != null) {
						// Every row restarts at photo 0, moving forward. The positions live in a
						// static map on TuanListAdapter, so they are shared with the adapter.
						for (int i = 0; i < tuanListDatas.size(); i++) {
							TuanListAdapter.currentPhotoPositions.put(i, 0);
							isEnds.put(i, false);
						}
						tuanListAdapter.notifyDataSetChanged();
					}

					if (tuanListDatas.size() == 0) {
						tuan_list_null_text.setVisibility(View.VISIBLE);
					} else {
						tuan_list_null_text.setVisibility(View.GONE);
						// startTask returns at once if a timer task already exists, so repeated
						// loads do not add timers.
						startTask();
					}
				} else {
					tuan_list_null_text.setVisibility(View.VISIBLE);
				}
				break;
			case AppConstant.HANDLER_TYPE_ERROR: // 错误
				AppException e = (AppException) msg.obj;
				e.makeToast(TuanListActivity.this);
				break;
			}

			// Runs after any message, including an unknown what, so the loading dialog always
			// closes.
			dismissDialog();
		}
	};

	private void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void bindListView(final List<TuanList> tuanListDatas) {
		tuanListAdapter = new TuanListAdapter(this, tuanListDatas);
		tuan_listview.setAdapter(tuanListAdapter);

		tuan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(TuanListActivity.this,
						TuanDetailActivity.class);
				intent.putExtra("city_id", city_id);
				intent.putExtra("type", 1);
				// The position indexes the same list that mHandler refills, so a click opens the
				// row shown at that position.
				intent.putExtra("tuan_id", tuanListDatas.get(position)
						.getTuan_id());
				startActivity(intent);
			}
		});

		if (tuanListDatas.size() == 0) {
			tuan_list_null_text.setVisibility(View.VISIBLE);
		} else {
			tuan_list_null_text.setVisibility(View.GONE);
		}
	}

	private HashMap<Integer, Boolean> isEnds = new HashMap<Integer, Boolean>();

	private void startTask() {
		// closeTimer sets timerTask back to null, which lets a later load start a new timer after
		// onPause.
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					viewHandler.sendEmptyMessage(0);
				}
			};
			timer = new Timer();
			// Ticks immediately, then every 2000 ms on the Timer thread. viewHandler, created on the
			// main thread, moves the photos and notifies the adapter there, beside the list reloads.
			timer.schedule(timerTask, 0, 2000);
		}
	}

	private void closeTimer() {

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask = null;
		}
	}

	// 处理当图片滑到底部。上翻页。相反。下翻页
	private void whatOption() {
		// Example with three photos: 0→1→2; at 2 the row turns around, 2→1→0; at 0 it goes forward
		// again. The map lookups assume mHandler has already filled entries for each row index.
		for (int i = 0; i < tuanListDatas.size(); i++) {
			ArrayList<String> features = tuanListDatas.get(i).getFeature();
			// A single photo has nowhere to move.
			if (features.size() < 2) {
				continue;
			}
			if (TuanListAdapter.currentPhotoPositions.get(i) == features.size() - 1) {
				isEnds.put(i, true);
			}
			if (TuanListAdapter.currentPhotoPositions.get(i) == 0) {
				isEnds.put(i, false);
			}

			if (isEnds.get(i)) {
				TuanListAdapter.currentPhotoPositions.put(i,
						TuanListAdapter.currentPhotoPositions.get(i) - 1);

			} else {
				TuanListAdapter.currentPhotoPositions.put(i,
						TuanListAdapter.currentPhotoPositions.get(i) + 1);
			}
		}
	}

	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			whatOption();
			// This runs on the main thread, the same thread that replaces the list contents, so
			// ticks and reloads do not interleave.
			if (tuanListAdapter != null) {
				tuanListAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		closeTimer();
	}

	@Override
	public void onRefersh() {
		// Reruns the whole load: it re-reads login state and city_id, shows the dialog and
		// requests data again.
		initData();
	}
}
