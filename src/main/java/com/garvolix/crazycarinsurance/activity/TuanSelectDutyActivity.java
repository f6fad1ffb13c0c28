/*
 * Lets the user pick a preset car-insurance duty set from a swipeable three-slot carousel, adjust
 * which insurance items are checked, and return the choice to the calling activity. The carousel
 * index curSelected drives everything. Each move rebinds the labels and plays slide animations.
 * When the centre animation ends, the list is rebuilt from that set's default ids by reorderIns,
 * after first fetching the item catalogue into appContext.mCachedIns if that cache is empty. mIns
 * and insIds are handed by reference to the list adapter and the summary dialog, and an edit
 * reported through the handler or the dialog moves the carousel to the self-select set while
 * keeping the edit. The next-step button encodes the checked items into the ins_list result extra.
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
import android.view.ViewGroup;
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
import com.garvolix.insurance.bean.CovModel;
import com.garvolix.insurance.bean.Ins;
import com.garvolix.insurance.bean.InsResult;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.TuanSelectedDuties;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the title back button and the next-step button; the other views
 * get their own listeners.
 */
public class TuanSelectDutyActivity extends Activity implements View.OnClickListener {
	private TextView pre_duty;
	private ImageView pre_duty_img;
	private TextView selected_duty;
	private TextView selected_duty_description;
	private TextView selected_duty_num;
	private ImageView selected_duty_img;
	private TextView post_duty;
	private ImageView post_duty_img;
	private LinearLayout duty_selection_bar;
	private ListView insListView;
	private Button duty_select_next_step;
	private RelativeLayout duty_bottom_rel;
	private Animation animation1FromLeft;
	private Animation animation2FromLeft;
	private Animation animation3FromLeft;
	private Animation animation1FromRight;
	private Animation animation2FromRight;
	private Animation animation3FromRight;
	private Animation scaleAnimation;
	/**
	 * Indexed by curSelected like dutys, so both arrays need an entry for each of the six indexes
	 * of duty_img.
	 */
	private String[] duty_descriptions;

	/**
	 * The order here defines the carousel: duty_img[i], dutys[i], duty_descriptions[i] and
	 * findDutyType(i) all describe the same set, and duty_img.length (6) is the modulus for every
	 * wraparound of curSelected.
	 */
	private int[] duty_img = new int[] { R.drawable.guarantee_full,
			R.drawable.guarantee_protect_car, R.drawable.guarantee_robber,
			R.drawable.guarantee_basic, R.drawable.guarantee_new_hands,
			R.drawable.guarantee_self_select };

	private String[] dutys;
	/**
	 * Index of the centred set, kept in 0..5 by the modular arithmetic in initDutyDatas and
	 * bindDutyDatas; setting it to 4 before moveToLeft(true) lands on 5, the self-select set.
	 */
	private int curSelected = 0;
	private String otherPrice = "";
	/**
	 * Rows shown by insListViewAdapter, checked items first; this same object is handed to the
	 * adapter and to TuanSelectedDuties, so it is refilled in place rather than replaced.
	 */
	private List<Ins> mIns = new ArrayList<Ins>();
	/**
	 * Ids checked for the current set; also handed to the adapter and the dialog, so it is cleared
	 * and refilled before each reorderIns instead of being reassigned.
	 */
	private List<String> insIds = new ArrayList<String>();
	private Map<DutySetCategory, List<String>> defaultReocrd = new HashMap<DutySetCategory, List<String>>();
	/**
	 * When true, the next onAnimationEnd keeps the current checks instead of loading defaults;
	 * onAnimationEnd resets it after use.
	 */
	private boolean isChange = false;
	private Dialog dialog;
	private InsListViewAdapter insListViewAdapter;
	private AppContext appContext;
	private TuanSelectedDuties dutyDialog;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 HANDLER_TYPE_GET_INS is the reply to operateGetIns; what 1 carries an InsResult
			// and what 3 an AppException. arg1 DUTY_CHANGED comes through the handler given to the
			// list adapter.
			switch (msg.arg1) {
			case AppConstant.HANDLER_TYPE_GET_INS:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					if (msg.obj instanceof InsResult) {
						InsResult insResult = (InsResult) msg.obj;
						List<Ins> inss = insResult.getInss();
						// The cache is replaced wholesale, so later carousel moves reuse this
						// catalogue without another fetch; reorderIns clears mIns again anyway.
						mIns.clear();
						appContext.mCachedIns.clear();
						appContext.mCachedIns.addAll(inss);
						insIds.clear();
						// Applies the defaults of whichever set is centred when the reply arrives.
						insIds.addAll(defaultReocrd
								.get(findDutyType(curSelected)));
						reorderIns(inss, insIds);
						selected_duty_num.setText(insIds.size() + "");
						selected_duty_num.startAnimation(scaleAnimation);
						insListViewAdapter.notifyDataSetChanged();
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					AppException appException = (AppException) msg.obj;
					appException.makeToast(TuanSelectDutyActivity.this);
					break;
				}
				// Reached after success, error or any other what value, so the loading dialog
				// shown before operateGetIns is closed in every case.
				dismissDialog();
				break;
			case AppConstant.DUTY_CHANGED:
				// Already on self-select, so only the count changes. Otherwise curSelected 4 plus
				// moveToLeft(true) advances to 5 (DUTY_SELF), and isChange stops onAnimationEnd
				// from overwriting the edit with DUTY_SELF's empty default list.
				if (findDutyType(curSelected) != DutySetCategory.DUTY_SELF) {
					curSelected = 4;
					isChange = true;
					moveToLeft(true);
				}
				selected_duty_num.setText(getCount() + "");
				selected_duty_num.startAnimation(scaleAnimation);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_select_duty);
		initView();
		initDatas();
		MobclickAgent.onEvent(this, "ins_liablity_selection");
	}

	private void initView() {
		dialog = new LoadingDialog(this, R.style.loading_style);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title_title))
				.setText(R.string.select_duty_title_text);
		duty_selection_bar = (LinearLayout) findViewById(R.id.duty_selection_bar);
		pre_duty = (TextView) findViewById(R.id.pre_duty);
		pre_duty_img = (ImageView) findViewById(R.id.pre_duty_img);
		selected_duty = (TextView) findViewById(R.id.selected_duty);
		selected_duty_description = (TextView) findViewById(R.id.selected_duty_description);
		selected_duty_img = (ImageView) findViewById(R.id.selected_duty_img);
		post_duty = (TextView) findViewById(R.id.post_duty);
		post_duty_img = (ImageView) findViewById(R.id.post_duty_img);
		insListView = (ListView) findViewById(R.id.ins_listview);
		insListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Accordion behaviour: every other row's detail is collapsed and the tapped row's
				// detail is toggled, so at most one row shows detail after each tap.
				int i = 0;
				for (Ins ins : mIns) {
					if (i != arg2)
						ins.setShowDetail(false);
					i++;
				}
				mIns.get(arg2).isShowDetail();
				mIns.get(arg2).setShowDetail(!mIns.get(arg2).isShowDetail());
				mIns.get(arg2).isShowDetail();
				insListViewAdapter.notifyDataSetChanged();
			}
		});
		duty_select_next_step = (Button) findViewById(R.id.duty_select_next_step);
		duty_bottom_rel = (RelativeLayout) findViewById(R.id.duty_bottom_rel);
		selected_duty_num = (TextView) findViewById(R.id.selected_duty_num);
	}

	private void initDatas() {
		Intent intent = getIntent();
		// The extra is one-based, and a missing extra gives -1, which becomes -2 after the next
		// line. initDutyDatas subtracts one more, wraps, and moveToLeft adds one back: extra 1
		// ends at index 0 (DUTY_ALL), extra 6 at 5, and no extra at (-3 mod 6) + 1 = 4 (NEW_HAND).
		curSelected = intent.getIntExtra("selectedDuty", -1);
		curSelected -= 1;

		otherPrice = intent.getStringExtra("otherPrice");
		dutys = getResources().getStringArray(R.array.dutys_kinds);
		duty_descriptions = getResources().getStringArray(
				R.array.duty_descriptions);
		// Horizontal swipes on the bar move the carousel; see touchListener.
		duty_selection_bar.setOnTouchListener(touchListener);
		animation1FromLeft = AnimationUtils.loadAnimation(this,
				R.anim.duty_1_from_left);
		animation2FromLeft = AnimationUtils.loadAnimation(this,
				R.anim.duty_2_from_left);
		animation3FromLeft = AnimationUtils.loadAnimation(this,
				R.anim.duty_3_from_left);
		animation1FromRight = AnimationUtils.loadAnimation(this,
				R.anim.duty_1_from_right);
		animation2FromRight = AnimationUtils.loadAnimation(this,
				R.anim.duty_2_from_right);
		animation3FromRight = AnimationUtils.loadAnimation(this,
				R.anim.duty_3_from_right);

		// Only the centre-slot animations carry the listener, so list rebuilding in onAnimationEnd
		// follows the centre item's slide.
		animation2FromRight.setAnimationListener(animationListener);
		animation2FromLeft.setAnimationListener(animationListener);

		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
		// Must come after the string arrays and animations are loaded, because it binds labels and
		// starts the slide animations at once.
		initDutyDatas();
		appContext = (AppContext) getApplication();

		defaultReocrd.clear();
		defaultReocrd = initDefaultIns();

		insListViewAdapter = new InsListViewAdapter(this, mIns, insIds,
				mHandler);

		insListView.setAdapter(insListViewAdapter);

		// An empty cache triggers a fetch whose HANDLER_TYPE_GET_INS reply fills mCachedIns and
		// the list. Otherwise the cached catalogue is shown at once with NEW_HAND defaults, and
		// the end of the opening slide rebinds it to the centred set's defaults, since isChange
		// starts false.
		if (appContext.mCachedIns.size() == 0) {
			dialog.show();
			UIHelper.operateGetIns(appContext, Integer.valueOf(399),
					appContext.cacheRegion, 1, "", mHandler);
		} else {
			insIds.clear();
			insIds.addAll(defaultReocrd.get(DutySetCategory.NEW_HAND));
			reorderIns(appContext.mCachedIns, insIds);
			selected_duty_num.setText(insIds.size() + "");
			selected_duty_num.startAnimation(scaleAnimation);
			insListViewAdapter.notifyDataSetChanged();
		}

		duty_select_next_step.setOnClickListener(this);
		duty_bottom_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing checked, a toast asks the user to select duties first instead of
				// opening the summary dialog.
				if (getCount() == 0) {
					Toast.makeText(TuanSelectDutyActivity.this,
							"请选择责任后再进入下一步!", Toast.LENGTH_SHORT).show();
				} else {
					dutyDialog = new TuanSelectedDuties(
							TuanSelectDutyActivity.this,
							R.style.empty_dialog_style, mIns, insIds);
					// The dialog is a bottom-anchored, full-width, wrap-height sheet with a light
					// 0.1 dim behind it.
					Window window = dutyDialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					window.setWindowAnimations(R.style.from_bottom_to_up);
					window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					WindowManager.LayoutParams lp = window.getAttributes();
					lp.dimAmount = 0.1f;
					window.setAttributes(lp);

					dutyDialog.show();
					dutyDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									// An edit made in the dialog switches the carousel to the
									// self-select set, as message DUTY_CHANGED does.
									if (dutyDialog.isChanged()) {
										if (findDutyType(curSelected) != DutySetCategory.DUTY_SELF) {
											curSelected = 4;
											isChange = true;
											moveToLeft(true);
										}
										selected_duty_num.setText(getCount()
												+ "");
										selected_duty_num
												.startAnimation(scaleAnimation);
									}

								}
							});
				}
			}
		});
	}

	/**
	 * Counts checked items in mIns.
	 */
	private int getCount() {
		// Recomputed from each row's checked flag on every call, so it reflects any flag change
		// made since the last reorderIns.
		int totalCount = 0;
		for (Ins ins : mIns) {
			if (ins.isChecked())
				totalCount++;
		}
		return totalCount;
	}

	/**
	 * Maps a carousel index to its category in duty_img order; any index outside 0..5 yields NONE,
	 * which has no entry in defaultReocrd.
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
	 * 给保险设置勾选，已勾选的排在前面
	 * 
	 * @param ins 保险列表
	 * @param insIds 已经被勾选的责任id
	 */
	private void reorderIns(List<Ins> ins, List<String> insIds) {
		// Stable partition: rows whose id matches any of insIds (case ignored) are checked and
		// placed first, and the rest are unchecked and placed after, each group keeping source
		// order. Example: source ids 1,2,3,4,5 with insIds [5,1] give mIns 1,5,2,3,4 with 1 and 5
		// checked.
		List<Ins> mSelectedIns = new ArrayList<Ins>();
		List<Ins> mUnselectedIns = new ArrayList<Ins>();
		mIns.clear();
		Iterator<Ins> it = ins.iterator();
		while (it.hasNext()) {
			Ins tempIns = it.next();
			boolean isDefault = false;
			Iterator<String> iterator = insIds.iterator();
			while (iterator.hasNext()) {
				String tempString = iterator.next();
				if (tempIns.getInsId().equalsIgnoreCase(tempString)) {
					isDefault = true;
					break;
				}
			}
			// Every row's flag is overwritten, so checks from a previous set never carry over.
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

	private Map<DutySetCategory, List<String>> initDefaultIns() {
		Map<DutySetCategory, List<String>> defaultInss = new HashMap<DutySetCategory, List<String>>();
		// These ids are compared against Ins.getInsId() in reorderIns; DUTY_SELF starts with
		// nothing checked.
		addDefaultIns(DutySetCategory.NEW_HAND, new String[] { "1", "5", "9",
				"2", "3" }, defaultInss);
		addDefaultIns(DutySetCategory.DUTY_SELF, new String[] {}, defaultInss);
		addDefaultIns(DutySetCategory.DUTY_BASIC, new String[] { "1", "5" },
				defaultInss);
		addDefaultIns(DutySetCategory.DUTY_ALL, new String[] { "1", "5", "7",
				"9", "2", "3", "11" }, defaultInss);
		addDefaultIns(DutySetCategory.DUTY_CAR, new String[] { "1", "5", "9",
				"2" }, defaultInss);
		addDefaultIns(DutySetCategory.DUTY_ROB, new String[] { "1", "5", "7" },
				defaultInss);
		return defaultInss;
	}

	private void addDefaultIns(DutySetCategory categoty, String[] defultInss,
			Map<DutySetCategory, List<String>> defaultInssMap) {
		// Each category gets its own list, filled from the array.
		List<String> ins = new ArrayList<String>();
		for (String defultIns : defultInss) {
			ins.add(defultIns);
		}
		defaultInssMap.put(categoty, ins);

	}

	private void initDutyDatas() {
		// Steps back one and wraps, because moveToLeft(true) below advances one again; the index
		// computed in initDatas, wrapped into 0..5, ends up centred.
		curSelected--;
		curSelected = (curSelected % duty_img.length + duty_img.length)
				% duty_img.length;
		moveToLeft(true);
	}

	private void bindDutyDatas(boolean isToLeft) {
		int pre;
		int post;
		// Toward the left, the old centre becomes the left slot and the index advances: 5 gives
		// pre 5, centre 0, post 1. Toward the right, the old centre becomes the right slot and the
		// index retreats: 0 gives post 0, centre 5, pre 4. Adding length before the final % keeps
		// negative remainders in range.
		if (isToLeft) {
			pre = curSelected;
			curSelected = (++curSelected) % duty_img.length;
			post = (curSelected + 1) % duty_img.length;
		} else {
			post = curSelected;
			curSelected = (--curSelected % duty_img.length + duty_img.length)
					% duty_img.length;
			pre = ((curSelected - 1) % duty_img.length + duty_img.length)
					% duty_img.length;
		}

		pre_duty.setText(dutys[pre]);
		pre_duty_img.setImageResource(duty_img[pre]);
		selected_duty.setText(dutys[curSelected]);
		selected_duty_description.setText(duty_descriptions[curSelected]);
		selected_duty_img.setImageResource(duty_img[curSelected]);
		post_duty.setText(dutys[post]);
		post_duty_img.setImageResource(duty_img[post]);
	}

	private void moveToLeft(boolean isToLeft) {
		// Rebinds before animating, so the slides play over the new labels; isToLeft true uses the
		// from-right animations.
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
		// Title and description share one Animation instance, the one carrying animationListener.
		selected_duty.startAnimation(animation2);
		selected_duty_description.startAnimation(animation2);
		post_duty.startAnimation(animation3);

	}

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
			// With still no catalogue, a fetch is started and the handler applies the defaults
			// when the reply comes.
			if (appContext.mCachedIns.size() == 0) {
				dialog.show();
				UIHelper.operateGetIns(appContext, Integer.valueOf(399),
						appContext.cacheRegion, 1, "", mHandler);
			} else {
				// After an edit-driven switch to self-select the current checks are kept;
				// otherwise the centred set's defaults replace them.
				if (!isChange) {
					insIds.clear();
					insIds.addAll(defaultReocrd.get(selectedDuty));
					reorderIns(appContext.mCachedIns, insIds);
					insListViewAdapter.notifyDataSetChanged();
				}
				selected_duty_num.setText(getCount() + "");
				selected_duty_num.startAnimation(scaleAnimation);
				isChange = false;
			}
		}
	};

	private void dismissDialog() {
		if (dialog.isShowing())
			dialog.dismiss();
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		float x;
		float y;
		float upx;
		float upy;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only horizontal travel of more than 10 px between down and up counts; shorter moves
			// and vertical travel do nothing.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x = event.getX();
				y = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				upx = event.getX();
				upy = event.getY();
				// A finger moving left advances the carousel; moving right steps it back.
				if (x - upx > 10) {
					moveToLeft(true);
				} else if (upx - x > 10) {
					moveToLeft(false);
				}
			}
			// Consuming every event, ACTION_DOWN included, keeps the bar receiving the matching
			// ACTION_UP.
			return true;
		}
	};
	/**
	 * Result extras: they stay empty unless the next-step path fills them, so the title back
	 * button returns both as empty strings.
	 */
	private String ins_set = "";
	private String ins_list = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			gotoActivity();
			break;
		case R.id.duty_select_next_step:
			// setBackValue first fills ins_set and a plain dash-joined id list; the loop below
			// then replaces ins_list whenever any row is checked.
			setBackValue();
			String temp = "";
			// Each checked row adds id-0-0- when getCovOpt() is 0, else id-1-value- using the
			// CovModel picked by getTempCovId(). Example: row 1 with option 0 and row 5 with
			// coverage value 50 give 1-0-0-5-1-50 once the trailing dash is cut.
			for (Ins ins : mIns) {
				if (ins.isChecked()) {
					if (ins.getCovOpt() == 0) {
						temp += ins.getInsId() + "-" + 0 + "-" + 0 + "-";
					} else {
						CovModel covModel = ins.getCovModel().get(
								ins.getTempCovId());
						temp += ins.getInsId() + "-" + 1 + "-"
								+ covModel.getCov_value() + "-";
					}
				}
			}
			if (!temp.isEmpty()) {
				ins_list = temp.substring(0, temp.length() - 1);
			}
			Intent data = new Intent();
			data.putExtra("ins_set", ins_set);
			data.putExtra("ins_list", ins_list);
			// The result code is AppConstant.TUAN_SELECT_DUTY rather than RESULT_OK.
			setResult(AppConstant.TUAN_SELECT_DUTY, data);
			this.finish();
			break;
		}
	}

	private void setBackValue() {
		// Sets ins_set to the centred set's name from dutys_kinds and joins the ids that are
		// neither empty nor "null" with dashes, dropping the last one; ids 1 and 5 give 1-5.
		if (insIds.size() != 0) {
			ins_set = getResources()
					.getStringArray(R.array.dutys_kinds)[curSelected];
			for (String id : insIds) {
				if (!(StringUtils.isEmpty(id) || "null".equals(id))) {
					ins_list += id + "-";
				}
			}
			ins_list = ins_list.substring(0, ins_list.length() - 1);
		}
	}

	/**
	 * Backs out with the current extras under the same result code as the next-step path.
	 */
	private void gotoActivity() {
		Intent data = new Intent();
		data.putExtra("ins_set", ins_set);
		data.putExtra("ins_list", ins_list);
		setResult(AppConstant.TUAN_SELECT_DUTY, data);
		this.finish();
	}
}
