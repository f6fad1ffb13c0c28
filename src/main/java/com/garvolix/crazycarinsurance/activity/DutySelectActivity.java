/*
 * Lets the user pick one of six preset coverage bundles from a swipeable three-slot carousel,
 * adjust which insurance items are checked, and ask for a quote. Each carousel move re-binds the
 * slots through bindDutyDatas and starts slide animations. When the centre slide ends, the item
 * list is rebuilt from the app-wide cache with that bundle's default ids checked and moved to the
 * top, or fetched through UIHelper with the result delivered to mHandler. Manual edits, reported
 * by the selected-items dialog or a DUTY_CHANGED message, jump the carousel to the self-select
 * slot with keepStill set so the user's picks survive the move. The next-step button encodes the
 * checked items as a dash-separated string and starts InsPrice with it.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.DutySetCategory;
import com.garvolix.insurance.adapter.InsListViewAdapter;
import com.garvolix.insurance.bean.Ins;
import com.garvolix.insurance.bean.InsResult;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.SelectedDuties;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DutySelectActivity extends Activity {

	private LinearLayout duty_selection_bar;
	private TextView pre_duty, selected_duty, selected_duty_num, selected_duty_description, post_duty;
	private ImageView pre_duty_img, selected_duty_img, post_duty_img;
	private ListView insListView;
	private Button duty_select_next_step;
	private RelativeLayout duty_bottom_rel;
	private Animation scaleAnimation;
	private Animation animation1FromLeft, animation2FromLeft, animation3FromLeft, animation1FromRight, animation2FromRight, animation3FromRight;
	// listview动画
	private Animation exit_from_left, open_to_left, exit_to_right, open_from_right;

	/**
	 * Built anew on every tap of the bottom bar; its dismiss listener reads isChanged to decide
	 * whether to switch to self-select.
	 */
	private SelectedDuties dutyDialog;
	/**
	 * Loading dialog shown while items are fetched and closed by mHandler through dismissDialog.
	 */
	private Dialog dialog;

	private AppContext appContext;
	private InsListViewAdapter insListViewAdapter;
	private String dutys[];// 保险责任名称
	private String duty_descriptions[];// 保险责任描述语
	/**
	 * Its length of six is the carousel size and the wrap-around modulus in bindDutyDatas; dutys
	 * and duty_descriptions are read at the same positions, so those resource arrays need at least
	 * six entries.
	 */
	private int duty_img[] = { R.drawable.guarantee_full, R.drawable.guarantee_protect_car, R.drawable.guarantee_robber, R.drawable.guarantee_basic, R.drawable.guarantee_new_hands, R.drawable.guarantee_self_select };
	/**
	 * After initDatas this stays in 0..5; findDutyType maps 0..4 to the preset bundles and 5 to
	 * self-select.
	 */
	private int curSelected = 0;// 当前显示的推荐责任搭配
	private String otherPrice = "";
	private List<Ins> mIns = new ArrayList<Ins>();
	private List<String> insIds = new ArrayList<String>();
	/**
	 * Bundle to default item ids, filled by initDefaultIns and read whenever the list is reset to
	 * a bundle's defaults.
	 */
	private Map<DutySetCategory, List<String>> defaultReocrd = new HashMap<DutySetCategory, List<String>>();
	/**
	 * Set just before a programmatic move to self-select so the next animation end keeps the
	 * current checks instead of loading defaults; cleared there.
	 */
	private boolean keepStill = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_duty_select);
		initView();
		initDatas();
		MobclickAgent.onEvent(this, "ins_liablity_selection");
	}

	private void initView() {
		dialog = new LoadingDialog(this, R.style.loading_style);
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title_title)).setText(R.string.duty_selection);

		duty_selection_bar = (LinearLayout) findViewById(R.id.duty_selection_bar);

		pre_duty = (TextView) findViewById(R.id.pre_duty);
		pre_duty_img = (ImageView) findViewById(R.id.pre_duty_img);
		selected_duty = (TextView) findViewById(R.id.selected_duty);
		selected_duty_description = (TextView) findViewById(R.id.selected_duty_description);
		selected_duty_img = (ImageView) findViewById(R.id.selected_duty_img);
		post_duty = (TextView) findViewById(R.id.post_duty);
		post_duty_img = (ImageView) findViewById(R.id.post_duty_img);

		// The left neighbour steps the carousel back one slot and the right neighbour steps it
		// forward.
		pre_duty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToLeft(false);
			}
		});
		post_duty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToLeft(true);
			}
		});

		insListView = (ListView) findViewById(R.id.ins_listview);
		insListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Collapses every other row's details and toggles the tapped one, so at most one
				// row is expanded.
				int i = 0;
				Iterator<Ins> iterator = mIns.iterator();
				while (iterator.hasNext()) {
					Ins temp = iterator.next();
					if (i != arg2) {
						temp.setShowDetail(false);
					}
					i++;
				}
				mIns.get(arg2).setShowDetail(!mIns.get(arg2).isShowDetail());
				insListViewAdapter.notifyDataSetChanged();
			}
		});

		duty_select_next_step = (Button) findViewById(R.id.duty_select_next_step);
		duty_bottom_rel = (RelativeLayout) findViewById(R.id.duty_bottom_rel);
		selected_duty_num = (TextView) findViewById(R.id.selected_duty_num);
	}

	private void initDatas() {
		Intent intent = getIntent();
		// The extra is taken one-based; with no extra the default -1 gives -2 here.
		curSelected = intent.getIntExtra("selectedDuty", -1) - 1;
		otherPrice = intent.getStringExtra("otherPrice");

		dutys = getResources().getStringArray(R.array.dutys_kinds);
		duty_descriptions = getResources().getStringArray(R.array.duty_descriptions_sub);

		// The bar itself takes the swipe gestures; see touchListener.
		duty_selection_bar.setOnTouchListener(touchListener);

		animation1FromLeft = AnimationUtils.loadAnimation(this, R.anim.duty_1_from_left);
		animation2FromLeft = AnimationUtils.loadAnimation(this, R.anim.duty_2_from_left);
		animation3FromLeft = AnimationUtils.loadAnimation(this, R.anim.duty_3_from_left);
		animation1FromRight = AnimationUtils.loadAnimation(this, R.anim.duty_1_from_right);
		animation2FromRight = AnimationUtils.loadAnimation(this, R.anim.duty_2_from_right);
		animation3FromRight = AnimationUtils.loadAnimation(this, R.anim.duty_3_from_right);
		// Only the centre slide carries the listener, so the list reload is tied to the end of
		// that slide.
		animation2FromRight.setAnimationListener(animationListener);
		animation2FromLeft.setAnimationListener(animationListener);

		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);

		exit_from_left = AnimationUtils.loadAnimation(this, R.anim.exit_from_left);
		open_to_left = AnimationUtils.loadAnimation(this, R.anim.open_to_left);
		exit_to_right = AnimationUtils.loadAnimation(this, R.anim.exit_to_right);
		open_from_right = AnimationUtils.loadAnimation(this, R.anim.open_from_right);

		// Steps back one slot with wrap so the forward move below lands on the requested index:
		// extra 3 gives 2, then 1 here, then 2 after the move; no extra gives -2, then 3, then 4.
		curSelected = ((curSelected - 1) % duty_img.length + duty_img.length) % duty_img.length;
		// appContext and defaultReocrd are assigned below, which is fine because the animation-end
		// listener runs on a later frame, after onCreate has returned.
		moveToLeft(true);

		appContext = ((AppContext) getApplication());
		defaultReocrd.clear();
		defaultReocrd = initDefaultIns();
		insListViewAdapter = new InsListViewAdapter(DutySelectActivity.this, mIns, insIds, mHandler);
		insListView.setAdapter(insListViewAdapter);
		// An empty cache means no item list yet: fetch it and let mHandler fill mIns; otherwise
		// build the list right away from a copy of the cache.
		if (appContext.mCachedIns.size() == 0) {
			dialog.show();
			UIHelper.operateGetIns(appContext, Integer.valueOf(appContext.cacheVersionId), appContext.cacheRegion, appContext.cacheTimesValue, otherPrice, mHandler);
		} else {
			List<Ins> inss = new ArrayList<Ins>();
			inss.addAll(appContext.mCachedIns);
			insIds.clear();
			insIds.addAll(defaultReocrd.get(findDutyType(curSelected)));
			reorderIns(inss, insIds);
			selected_duty_num.setText(new StringBuilder("").append(insIds.size()).toString());
			selected_duty_num.startAnimation(scaleAnimation);// 数字显示会有动画
			insListViewAdapter.notifyDataSetChanged();
		}

		duty_select_next_step.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each checked item adds "id-flag-value-": flag 1 plus the chosen cover value when
				// getCovOpt() is above zero, else 0-0; an item with isSelectAcc adds a second
				// group starting with getHasAcc and the same cover fields.
				StringBuilder sBuilder = new StringBuilder("");
				Iterator<Ins> iterator = mIns.iterator();
				while (iterator.hasNext()) {
					Ins ins = iterator.next();
					if (ins.isChecked()) {
						sBuilder.append(ins.getInsId()).append("-");
						if (ins.getCovOpt() > 0) {
							sBuilder.append("1").append("-");
							sBuilder.append(ins.getCovModel().get(ins.getTempCovId()).getCov_value()).append("-");
						} else {
							sBuilder.append(0).append("-");
							sBuilder.append(0).append("-");
						}
						if (ins.isSelectAcc()) {
							sBuilder.append(ins.getHasAcc()).append("-");
							if (ins.getCovOpt() > 0) {
								sBuilder.append("1").append("-");
								sBuilder.append(ins.getCovModel().get(ins.getTempCovId()).getCov_value()).append("-");
							} else {
								sBuilder.append(0).append("-");
								sBuilder.append(0).append("-");
							}
						}
					}
				}
				String insList = sBuilder.toString();
				// An empty string means nothing is checked.
				if (insList.length() > 0) {
					// Drops the trailing dash, e.g. "1-0-0-" becomes "1-0-0".
					insList = insList.substring(0, insList.lastIndexOf('-'));
					MobclickAgent.onEvent(DutySelectActivity.this, "quote_set" + (curSelected + 1));
					Intent intent = new Intent();
					intent.setClass(DutySelectActivity.this, InsPrice.class);
					intent.putExtra("insList", insList);
					// The cast works because mIns is declared as an ArrayList, which is
					// Serializable.
					intent.putExtra("mIns", (Serializable) mIns);
					startActivity(intent);
				} else {
					Toast.makeText(DutySelectActivity.this, "请选择责任后再进入下一步!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		duty_bottom_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is only shown when at least one item is checked.
				if (getCount() == 0) {
					Toast.makeText(DutySelectActivity.this, "请选择责任后再进入下一步!", Toast.LENGTH_SHORT).show();
				} else {
					dutyDialog = new SelectedDuties(DutySelectActivity.this, R.style.empty_dialog_style, mIns, insIds);

					Window window = dutyDialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					window.setWindowAnimations(R.style.from_bottom_to_up);
					// Full width, content height, anchored to the bottom with a light dim of 0.1.
					window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.dimAmount = 0.1f;
					window.setAttributes(lp);
					dutyDialog.show();
					dutyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (dutyDialog.isChanged()) {
								if (findDutyType(curSelected) != DutySetCategory.DUTY_SELF) {
									// Set to 4 so that the forward move advances to 5, the
									// self-select slot; keepStill stops that move from overwriting
									// the edited checks.
									curSelected = 4;
									keepStill = true;
									moveToLeft(true);
								}
								// getCount rather than insIds.size(), since the user's checks no
								// longer match the bundle defaults.
								selected_duty_num.setText(new StringBuilder("").append(getCount()).toString());
								selected_duty_num.startAnimation(scaleAnimation);// 数字显示会有动画
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Counts checked items in mIns, the list the adapter and dialog work on.
	 */
	private int getCount() {
		int totalCount = 0;
		Iterator<Ins> iterator = mIns.iterator();

		while (iterator.hasNext()) {
			Ins ins = iterator.next();
			if (ins.isChecked()) {
				totalCount++;
			}
		}
		return totalCount;
	}

	/**
	 * Handles messages from the item fetch and from change notices; arg1 gives the operation and,
	 * for fetches, what gives the outcome.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case AppConstant.HANDLER_TYPE_GET_INS:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					if (msg.obj instanceof InsResult) {
						InsResult insResult = (InsResult) msg.obj;
						List<Ins> inss = insResult.getInss();
						// The fetched list replaces the cache so later carousel moves can rebuild
						// the list without a new fetch.
						appContext.mCachedIns.clear();
						appContext.mCachedIns.addAll(inss);
						insIds.clear();
						// Defaults are chosen for the slot current when the reply arrives, which
						// may differ from the slot that started the fetch.
						insIds.addAll(defaultReocrd.get(findDutyType(curSelected)));
						reorderIns(inss, insIds);
						selected_duty_num.setText(new StringBuilder("").append(insIds.size()).toString());
						selected_duty_num.startAnimation(scaleAnimation);// 数字显示会有动画
						insListViewAdapter.notifyDataSetChanged();
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(DutySelectActivity.this);
					break;
				}
				// Runs for both outcomes, so the loading dialog never stays up after a reply.
				dismissDialog();
				break;
			case AppConstant.DUTY_CHANGED:
				if (findDutyType(curSelected) != DutySetCategory.DUTY_SELF) {
					// Same switch to self-select as the dialog's dismiss path.
					curSelected = 4;
					keepStill = true;
					moveToLeft(true);
				}
				selected_duty_num.setText(new StringBuilder("").append(getCount()).toString());
				selected_duty_num.startAnimation(scaleAnimation);// 数字显示会有动画
				break;
			}
		}
	};

	/**
	 * Rebuilds mIns from ins so that items whose id appears in insIds, compared
	 * case-insensitively, are checked and placed first; both groups keep their order from ins.
	 * Example: ins ids 1,2,5,9 with defaults {1,5} gives 1,5,2,9 with 1 and 5 checked.
	 */
	private void reorderIns(List<Ins> ins, List<String> insIds) {
		List<Ins> mSelectedIns = new ArrayList<Ins>();
		List<Ins> mUnselectedIns = new ArrayList<Ins>();
		// Refilled in place rather than replaced, so the list object given to the adapter and the
		// dialog stays the same one.
		mIns.clear();
		Iterator<Ins> it = ins.iterator();
		while (it.hasNext()) {
			Ins tempIns = it.next();
			boolean isDefault = false;

			Iterator<String> iterator = insIds.iterator();
			while (iterator.hasNext()) {
				String tempString = iterator.next();
				if (tempIns.getInsId().equalsIgnoreCase(tempString)) {
					// A default item with id "5" also gets its temporary cover choice set to index
					// 1.
					if ("5".equalsIgnoreCase(tempString)) {
						tempIns.setTempCovId(1);
					}
					isDefault = true;
					break;
				}
			}
			// Every item is reset, so checks from a previous bundle are cleared.
			tempIns.setChecked(isDefault);
			if (isDefault) {
				mSelectedIns.add(tempIns);
			} else {
				mUnselectedIns.add(tempIns);
			}
		}
		mIns.addAll(mSelectedIns);
		mIns.addAll(mUnselectedIns);
	}

	/**
	 * Builds a new map on each call; self-select gets an empty list, so choosing it leaves every
	 * item unchecked.
	 */
	private Map<DutySetCategory, List<String>> initDefaultIns() {
		Map<DutySetCategory, List<String>> defaultInss = new HashMap<DutySetCategory, List<String>>();
		addDefaultIns(DutySetCategory.NEW_HAND, new String[] { "1", "5", "9", "2", "3" }, defaultInss);
		addDefaultIns(DutySetCategory.DUTY_SELF, new String[] {}, defaultInss);
		addDefaultIns(DutySetCategory.DUTY_BASIC, new String[] { "1", "5" }, defaultInss);
		addDefaultIns(DutySetCategory.DUTY_ALL, new String[] { "1", "5", "7", "9", "2", "3", "11" }, defaultInss);
		addDefaultIns(DutySetCategory.DUTY_CAR, new String[] { "1", "5", "9", "2" }, defaultInss);
		addDefaultIns(DutySetCategory.DUTY_ROB, new String[] { "1", "5", "7" }, defaultInss);

		return defaultInss;

	}

	/**
	 * Copies the array into a new ArrayList, so each bundle has its own list.
	 */
	private void addDefaultIns(DutySetCategory categoty, String[] defultInss, Map<DutySetCategory, List<String>> defaultInssMap) {
		List<String> ins = new ArrayList<String>();
		for (String defultIns : defultInss) {
			ins.add(defultIns);
		}
		defaultInssMap.put(categoty, ins);
	}

	/**
	 * Maps a carousel index to its bundle; any index outside 0..5 yields NONE, which has no entry
	 * in the defaults map.
	 */
	private DutySetCategory findDutyType(int curSelected) {
		DutySetCategory selectedDuty = DutySetCategory.NONE;
		switch (curSelected) {
		case 0:
			selectedDuty = DutySetCategory.DUTY_ALL;
			break;
		case 1:
			selectedDuty = DutySetCategory.DUTY_CAR;
			break;
		case 2:
			selectedDuty = DutySetCategory.DUTY_ROB;
			break;
		case 3:
			selectedDuty = DutySetCategory.DUTY_BASIC;
			break;
		case 4:
			selectedDuty = DutySetCategory.NEW_HAND;
			break;
		case 5:
			selectedDuty = DutySetCategory.DUTY_SELF;
			break;
		}
		return selectedDuty;
	}

	/**
	 * Advances or retreats curSelected with wrap-around and binds the three slots. Forward from 5:
	 * pre 5, current 0, post 1. Back from 0: post 0, current ((-1 % 6) + 6) % 6 = 5, pre 4.
	 */
	private void bindDutyDatas(boolean isToLeft) {
		int pre;
		int post;
		if (isToLeft) {
			pre = curSelected;
			curSelected = ++curSelected % duty_img.length;
			post = (curSelected + 1) % duty_img.length;
		} else {
			post = curSelected;
			// The added length keeps the result non-negative, since Java's % returns a negative
			// value for a negative operand.
			curSelected = ((--curSelected) % duty_img.length + duty_img.length) % duty_img.length;
			pre = ((curSelected - 1) % duty_img.length + duty_img.length) % duty_img.length;
		}
		pre_duty.setText(dutys[pre]);
		pre_duty_img.setImageResource(duty_img[pre]);
		selected_duty.setText(dutys[curSelected]);
		selected_duty_description.setText(duty_descriptions[curSelected]);
		selected_duty_img.setImageResource(duty_img[curSelected]);
		post_duty.setText(dutys[post]);
		post_duty_img.setImageResource(duty_img[post]);
	}

	/**
	 * True moves to the next bundle, false to the previous one; the data is bound before the
	 * slides start so they animate the new content.
	 */
	private void moveToLeft(boolean isToLeft) {
		bindDutyDatas(isToLeft);
		Animation animation1;
		Animation animation2;
		Animation animation3;
		if (isToLeft) {
			animation1 = animation1FromRight;
			animation2 = animation2FromRight;
			animation3 = animation3FromRight;
		} else {
			animation1 = animation1FromLeft;
			animation2 = animation2FromLeft;
			animation3 = animation3FromLeft;
		}
		pre_duty.startAnimation(animation1);
		selected_duty.startAnimation(animation2);
		// The description shares the centre animation, so it slides along with the centre title.
		selected_duty_description.startAnimation(animation2);
		post_duty.startAnimation(animation3);
		if (isToLeft) {
			insListView.startAnimation(open_to_left);
		} else {
			insListView.startAnimation(exit_from_left);
		}
	}

	/**
	 * Reloads the item list once the centre slide finishes, so the list changes only after the
	 * carousel has settled.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			DutySetCategory selectedDuty = findDutyType(curSelected);
			// With no cache yet the fetch is started here, and the list is built when mHandler
			// gets the reply.
			if (appContext.mCachedIns.size() == 0) {
				dialog.show();
				UIHelper.operateGetIns(appContext, Integer.valueOf(appContext.cacheVersionId), appContext.cacheRegion, appContext.cacheTimesValue, otherPrice, mHandler);
			} else {
				// Skipped after a programmatic move to self-select so the edited checks are kept.
				if (!keepStill) {
					insIds.clear();
					insIds.addAll(defaultReocrd.get(selectedDuty));
					List<Ins> inss = new ArrayList<Ins>();
					inss.addAll(appContext.mCachedIns);
					reorderIns(inss, insIds);
					insListViewAdapter.notifyDataSetChanged();
				}
				keepStill = false;
				selected_duty_num.setText(new StringBuilder("").append(getCount()).toString());
				selected_duty_num.startAnimation(scaleAnimation);// 数字显示会有动画
				// Passes the current slot index to the adapter.
				insListViewAdapter.setMode(curSelected);
			}
		}
	};

	/**
	 * Compares the horizontal position of press and release to detect a swipe.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		float x, y, upx, upy;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x = event.getX();
				y = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				upx = event.getX();
				upy = event.getY();
				// A swipe of more than 10 px to the left moves forward and one to the right moves
				// back; shorter movements do nothing.
				if (x - upx > 10) {
					moveToLeft(true);
				} else if (upx - x > 10) {
					moveToLeft(false);
				}
			}
			// Returning true for ACTION_DOWN is what lets the ACTION_UP of the same gesture reach
			// this listener.
			return true;
		}

	};

	/**
	 * Dismisses only a dialog that is showing, so it can be called on every fetch reply.
	 */
	private void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
