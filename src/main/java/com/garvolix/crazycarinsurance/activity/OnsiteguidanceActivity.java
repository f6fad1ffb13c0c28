/*
 * Runs an on-site accident guide in two screens held by one ViewFlipper: a choice screen where the
 * user picks how many cars, whether anyone is hurt and whether the car must be moved, and a result
 * screen built from those picks. Each group of choice buttons acts like a radio group: the picked
 * button is disabled, the others are enabled, and the pick is stored in a field. The confirm
 * button fills the summary views, rebuilds a numbered list of call rows and flips to the result
 * screen. The back button flips back or finishes, depending on the static page index. A towing
 * number for the current city is requested in onCreate, and again in onResume while it is still
 * empty; it arrives through mHandler, and each call placed from a row is first reported by
 * recordCallTrace.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Trailer;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.garvolix.insurance.widget.MyAlertDialog.OnBtnClickListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 现场指导；分两个界面，选择界面和结果界面
 */
public class OnsiteguidanceActivity extends Activity implements OnClickListener{
	
	/**
	 * Tag for the call-record log line written in recordCallTrace.
	 */
	private static final String TAG = OnsiteguidanceActivity.class.getSimpleName();
	
	// 指导界面
	/** 车辆标识0，代表1辆车 */
	private static final int TYPE_CAR_ONE = 0;
	/** 车辆标识1，代表2辆车 */
	private static final int TYPE_CAR_TWO = 1;
	/** 车辆标识2，代表多辆车 */
	private static final int TYPE_CAR_THREE = 2;
	/** 有人员受伤 */
	private static final int TYPE_INJURED_YES = 0;
	/** 没有人员受伤 */
	private static final int TYPE_INJURED_NO = 1;
	/** 车辆需移动 */
	private static final int TYPE_MOVED_YES = 0;
	/** 车辆无须移动 */
	private static final int TYPE_MOVED_NO = 1;

	// 当前显示的界面索引值
	/** 选择界面 */
	public static final int TYPE_GUIDANCE_CHOICE = 0;
	/** 结果界面 */
	public static final int TYPE_GUIDANCE_RESULT = 1;
	/** 当前所在界面的索引值 */
	public static int CURRENT_PAGE_INDEX = 0;

	/**
	 * Application object; supplies the current city, login state, the show4s flag and the context
	 * for shared-preference reads.
	 */
	private AppContext appContext;
	/**
	 * Used only by autoAddItemView to inflate one row per call item.
	 */
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Child 0 is the choice screen and child 1 the result screen, matching TYPE_GUIDANCE_CHOICE
	 * and TYPE_GUIDANCE_RESULT.
	 */
	private ViewFlipper mInfoInputViewFlipper;
	
	// 主头部
	private Button mainHeadBackBtn;
	private TextView mainHeadTitle;
	private Button mainHeadSettingsBtn;
	
	// 选择界面
	/** 记录当前选中的车辆数 */
	private int currentCarNumber = TYPE_CAR_ONE;
	/** 记录当前是否有人受伤 */
	private int currentInjuredStatus = TYPE_INJURED_YES;
	/** 记录当前车辆是否需要移动 */
	private int currentMovedStatus = TYPE_MOVED_YES;
	/**
	 * Car-count buttons; the one currently picked is kept disabled by frameCarNumberBtnClick.
	 */
	private Button oneCarBtn;
	private Button twoCarBtn;
	private Button threeCarBtn;
	private Button injuredNoBtn;
	private Button injuredYesBtn;
	private Button movedNoBtn;
	private Button movedYesBtn;
	private Button choiceSureBtn;
	
	// 结果界面
	private ImageView carNumberIconView;
	private TextView carNumberTextView;
	private ImageView injuredIconView;
	private TextView injuredTextView;
	private ImageView moveIconView;
	private TextView moveTextView;
	/**
	 * Emptied and refilled with call rows on every confirm.
	 */
	private LinearLayout itemContainerLayout;
	/**
	 * A result-screen button, but it is looked up and wired in initGuidanceChoiceView.
	 */
	private Button go4sMapBtn;
	
	// 记录拖车的电话号码
	private String trailerPhoneNumber = "";
	
	/**
	 * setContentView must come before initView, because every findViewById in the init methods
	 * needs the inflated layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frame_info_onsiteguidance);
		
		appContext = (AppContext) getApplication();
		
		mLayoutInflater = LayoutInflater.from(this);
		
        getParent();
        
        initView();
        
        // 获取当前城市对应的拖车信息
		UIHelper.operateGettrailer(appContext,
				appContext.mCurrentLocationCity, mHandler);
        
        // The page index is static, so it outlives a finished instance; resetting it here keeps
        // the back button finishing on the choice screen instead of trying to flip back.
        CURRENT_PAGE_INDEX = TYPE_GUIDANCE_CHOICE;
        
        // Reports an "accident_guide" event to Umeng analytics each time the screen is created.
        MobclickAgent.onEvent(this, "accident_guide");
	}

	/**
	 * Right after onCreate the number is still empty, so the first onResume sends a second trailer
	 * request; later resumes retry only if no number has been stored yet.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(StringUtils.isEmpty(trailerPhoneNumber)) {
			UIHelper.operateGettrailer(appContext, appContext.mCurrentLocationCity, mHandler);
		}
	}
	
	/**
	 * Head bar first, then the choice screen (which also finds the flipper), then the result
	 * screen views.
	 */
	private void initView() {
		initHeadBar();
		
		// 初始化选择界面和结果界面视图
		initGuidanceChoiceView();
		initGuidanceResultView();
	}
	
	/**
	 * 初始化头部栏
	 */
	private void initHeadBar() {
		mainHeadBackBtn = (Button) findViewById(R.id.title_left);
		
		// The right head button is hidden but still takes up its space.
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		
		mainHeadBackBtn.setOnClickListener(this);
		
		mainHeadTitle = (TextView) findViewById(R.id.title_title);
		mainHeadTitle.setText(R.string.main_bar_onsiteguidance_text);
	}
	
	/**
	 * 初始化选择界面视图
	 */
	private void initGuidanceChoiceView() {
		// The flipper must be found before any click reaches onClick, which flips it.
		mInfoInputViewFlipper = (ViewFlipper) findViewById(R.id.guidance_body_viewflipper);
		
		oneCarBtn = (Button) findViewById(R.id.guidance_choice_one_car_btn);
		twoCarBtn = (Button) findViewById(R.id.guidance_choice_two_car_btn);
		threeCarBtn = (Button) findViewById(R.id.guidance_choice_three_car_btn);
		
		injuredNoBtn = (Button) findViewById(R.id.guidance_choice_injured_no);
		injuredYesBtn = (Button) findViewById(R.id.guidance_choice_injured_yes);
		
		movedNoBtn = (Button) findViewById(R.id.guidance_choice_move_no);
		movedYesBtn = (Button) findViewById(R.id.guidance_choice_move_yes);
		
		choiceSureBtn = (Button) findViewById(R.id.frame_guidance_choice_sure_btn);
		choiceSureBtn.setOnClickListener(this);
		
		go4sMapBtn = (Button) findViewById(R.id.guidance_result_qubao_4s_btn);
		go4sMapBtn.setOnClickListener(this);
		
		// Each factory call captures its own button and type, e.g. tapping twoCarBtn disables it,
		// enables the other two and sets currentCarNumber to 1.
		oneCarBtn.setOnClickListener(frameCarNumberBtnClick(oneCarBtn, TYPE_CAR_ONE));
		twoCarBtn.setOnClickListener(frameCarNumberBtnClick(twoCarBtn, TYPE_CAR_TWO));
		threeCarBtn.setOnClickListener(frameCarNumberBtnClick(threeCarBtn, TYPE_CAR_THREE));
		
		injuredNoBtn.setOnClickListener(frameInjuredBtnClick(injuredNoBtn, TYPE_INJURED_NO));
		injuredYesBtn.setOnClickListener(frameInjuredBtnClick(injuredYesBtn, TYPE_INJURED_YES));
		
		movedNoBtn.setOnClickListener(frameMovedBtnClick(movedNoBtn, TYPE_MOVED_NO));
		movedYesBtn.setOnClickListener(frameMovedBtnClick(movedYesBtn, TYPE_MOVED_YES));
	}
	
	/**
	 * 初始化结果界面视图
	 */
	private void initGuidanceResultView() {
		carNumberIconView = (ImageView) findViewById(R.id.guidance_result_car_number_icon);
		carNumberTextView = (TextView) findViewById(R.id.guidance_result_car_number_text);
		
		injuredIconView = (ImageView) findViewById(R.id.guidance_result_injured_icon);
		injuredTextView = (TextView) findViewById(R.id.guidance_result_injured_text);
		
		moveIconView = (ImageView) findViewById(R.id.guidance_result_move_icon);
		moveTextView = (TextView) findViewById(R.id.guidance_result_move_text);
		
		itemContainerLayout = (LinearLayout) findViewById(R.id.guidance_result_item_container);
	}
	
	/**
	 * 车辆个格的按钮点击事件监听
	 * @param btn 按钮View
	 * @param type 车辆标识
	 */
	private OnClickListener frameCarNumberBtnClick(final Button btn, final int type) {
		// Compares the captured button to each field by reference, so exactly one of the three
		// ends up disabled and cannot be tapped again until another is picked.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn == oneCarBtn) {
					oneCarBtn.setEnabled(false);
				} else {
					oneCarBtn.setEnabled(true);
				}
				
				if (btn == twoCarBtn) {
					twoCarBtn.setEnabled(false);
				} else {
					twoCarBtn.setEnabled(true);
				}
				
				if (btn == threeCarBtn) {
					threeCarBtn.setEnabled(false);
				} else {
					threeCarBtn.setEnabled(true);
				}
				
				// Only the stored number is read later, by autoShowItemView on confirm.
				currentCarNumber = type;
			}
		};
	}
	
	/**
	 * 人员受伤或未受伤按钮点击事件监听函数
	 * @param btn 按钮View
	 * @param type 类型(有人员受伤或没有人员受伤)
	 */
	private OnClickListener frameInjuredBtnClick(final Button btn, final int type) {
		// Same radio-group scheme as the car buttons, over the two injury buttons; the stored
		// value decides whether autoAddItemView adds the 120 row.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn == injuredNoBtn) {
					injuredNoBtn.setEnabled(false);
				} else {
					injuredNoBtn.setEnabled(true);
				}
				
				if (btn == injuredYesBtn) {
					injuredYesBtn.setEnabled(false);
				} else {
					injuredYesBtn.setEnabled(true);
				}
				
				currentInjuredStatus = type;
			}
		};
	}
	
	/**
	 * 车辆移动或不需移动点击事件监听函数
	 * @param btn 按钮View
	 * @param type 类型(不需移动或须移动)
	 */
	private OnClickListener frameMovedBtnClick(final Button btn, final int type) {
		// Same scheme for the two move buttons; TYPE_MOVED_NO makes autoAddItemView add the towing
		// row.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn == movedNoBtn) {
					movedNoBtn.setEnabled(false);
				} else {
					movedNoBtn.setEnabled(true);
				}
				
				if (btn == movedYesBtn) {
					movedYesBtn.setEnabled(false);
				} else {
					movedYesBtn.setEnabled(true);
				}
				
				currentMovedStatus = type;
			}
		};
	}
	
	/**
	 * Dispatches by view id; the choice buttons have their own listeners and never reach here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:// 点击头部栏后退按钮
				// Back on the choice screen closes the activity; on the result screen it returns
				// to child 0 without clearing the picks.
				if (CURRENT_PAGE_INDEX == TYPE_GUIDANCE_CHOICE) {
					finish();
				} else if (CURRENT_PAGE_INDEX == TYPE_GUIDANCE_RESULT){
					mInfoInputViewFlipper.setDisplayedChild(0);
					CURRENT_PAGE_INDEX = TYPE_GUIDANCE_CHOICE;
				}
				break;
			case R.id.frame_guidance_choice_sure_btn:
				// Both views are filled before flipping, so the result screen never shows stale
				// picks.
				autoShowItemView();
				autoAddItemView();
				mInfoInputViewFlipper.setDisplayedChild(1);
				CURRENT_PAGE_INDEX = TYPE_GUIDANCE_RESULT;
				break;
			case R.id.guidance_result_qubao_4s_btn:
				// When not logged in, the login UI is opened with MyQuotesActivity as its target;
				// otherwise show4s is set on the shared app context before MyQuotesActivity
				// starts.
				if (!appContext.isLogin()) {
					UIHelper.showLoginUI(this, MyQuotesActivity.class);
				} else {
					appContext.show4s = true;
					
					Intent intent = new Intent();
					intent.setClass(this, MyQuotesActivity.class);
					this.startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 显示是否登录提示对话框
	 */
	private void showLoginTipsDialog() {
		// Confirm dismisses and opens the login UI with this activity as its target; cancel only
		// dismisses.
		MyAlertDialog dialog = new MyAlertDialog(this, R.style.my_dialog_background_style);
		dialog.setTitle(R.string.qubao_tips);
		dialog.setMessage(R.string.app_login_tips);
		
		dialog.setTextGravity(Gravity.CENTER);
		dialog.setSureBtnText(R.string.app_login_yes_tips);
		dialog.setCancelBtnText(R.string.app_login_no_tips);
		
		dialog.setOnBtnClickListener(new OnBtnClickListener() {
			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
				UIHelper.showLoginUI(OnsiteguidanceActivity.this, OnsiteguidanceActivity.class);
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * 自动显示摘要内容视图
	 */
	private void autoShowItemView() {
		// Maps each stored pick to summary text (and, for car count, an icon); injuredIconView and
		// moveIconView are left as they are.
		if (currentCarNumber == TYPE_CAR_ONE) {
			carNumberIconView.setImageResource(R.drawable.guidance_result_car_one);
			carNumberTextView.setText(R.string.guidance_result_car_number_one);
		} else if (currentCarNumber == TYPE_CAR_TWO) {
			carNumberIconView.setImageResource(R.drawable.guidance_result_car_two);
			carNumberTextView.setText(R.string.guidance_result_car_number_two);
		} else if (currentCarNumber == TYPE_CAR_THREE) {
			carNumberIconView.setImageResource(R.drawable.guidance_result_car_three);
			carNumberTextView.setText(R.string.guidance_result_car_number_more);
		}
		
		if (currentInjuredStatus == TYPE_INJURED_YES) {
			injuredTextView.setText(R.string.guidance_result_injured_yes);
		} else if (currentInjuredStatus == TYPE_INJURED_NO) {
			injuredTextView.setText(R.string.guidance_result_injured_no);
		}
		
		if (currentMovedStatus == TYPE_MOVED_YES) {
			moveTextView.setText(R.string.guidance_result_moved_yes);
		} else if (currentMovedStatus == TYPE_MOVED_NO) {
			moveTextView.setText(R.string.guidance_result_moved_no);
		}
	}
	
	/**
	 * 自动添加item项
	 */
	private void autoAddItemView() {
		// The index numbers the rows in order, e.g. hurt = yes, move = yes gives "1." 110, "2."
		// 120, "3." insurer; hurt = no, move = no gives "1." 110, "2." insurer, "3." towing.
		int index = 1;
		
		// Without clearing, each confirm after going back would append a second set of rows.
		itemContainerLayout.removeAllViews();
		
		// Inflated with no parent; addView below attaches each row to the container.
		RelativeLayout itemLayout1 = (RelativeLayout) mLayoutInflater.inflate(R.layout.guidance_result_item_layout, null);
		TextView itemText1 = (TextView) itemLayout1.findViewById(R.id.guidance_result_item_title);
		itemText1.setText(index + "." + getResources().getString(R.string.guidance_result_call_110));
		itemLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The call is recorded before it is dialed, so the trace is sent even if dialing
				// fails.
				recordCallTrace("110");
				
				UIHelper.call(OnsiteguidanceActivity.this, "110");
			}
		});
		index ++;
		itemContainerLayout.addView(itemLayout1);
		
		// 当有人员受伤时，自动加上”拨打120“的列表项
		if (currentInjuredStatus == TYPE_INJURED_YES) {
			RelativeLayout itemLayout2 = (RelativeLayout) mLayoutInflater.inflate(R.layout.guidance_result_item_layout, null);
			TextView itemText2 = (TextView) itemLayout2.findViewById(R.id.guidance_result_item_title);
			itemText2.setText(index + "." + getResources().getString(R.string.guidance_result_call_120));
			itemLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recordCallTrace("120");
					
					UIHelper.call(OnsiteguidanceActivity.this, "120");
				}
			});
			index ++;
			itemContainerLayout.addView(itemLayout2);
		}
		
		RelativeLayout itemLayout3 = (RelativeLayout) mLayoutInflater.inflate(R.layout.guidance_result_item_layout, null);
		TextView itemText3 = (TextView) itemLayout3.findViewById(R.id.guidance_result_item_title);
		itemText3.setText(index + "." + getResources().getString(R.string.guidance_result_call_insurance));
		itemLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The insurer number is read at tap time, so a value saved after the list was
				// built is still used; if it is empty, a toast is shown and no call or trace is
				// made.
				String policyIPNumber = UIHelper.getSharedPreference(
						appContext, "policy_ipnumber");
				if (StringUtils.isEmpty(policyIPNumber)) {
					Toast.makeText(
							OnsiteguidanceActivity.this,
							R.string.guidance_result_call_insurance_null,
							Toast.LENGTH_SHORT).show();
				} else {
					recordCallTrace(policyIPNumber);

					UIHelper.call(OnsiteguidanceActivity.this,
							policyIPNumber);
				}
			}
		});
		index ++;
		itemContainerLayout.addView(itemLayout3);
		
		// 当选中“否”时，需呼叫拖车
		if (currentMovedStatus == TYPE_MOVED_NO) {
			RelativeLayout itemLayout4 = (RelativeLayout) mLayoutInflater.inflate(R.layout.guidance_result_item_layout, null);
			TextView itemText4 = (TextView) itemLayout4.findViewById(R.id.guidance_result_item_title);
			itemText4.setText(index + "." + getResources().getString(R.string.guidance_result_call_towing));
			itemLayout4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// trailerPhoneNumber is read at tap time, so a handler reply that arrives
					// after the list was built is still used; while it is empty only a toast
					// appears.
					if (StringUtils.isEmpty(trailerPhoneNumber)) {
						Toast.makeText(OnsiteguidanceActivity.this, R.string.guidance_result_call_empty, Toast.LENGTH_SHORT).show();
					} else {
						recordCallTrace(trailerPhoneNumber);
						
						UIHelper.call(OnsiteguidanceActivity.this, trailerPhoneNumber);
					}
				}
			});
			index ++;
			itemContainerLayout.addView(itemLayout4);
		}
	}
	
	/**
	 * Reads the member id, insurer id and insurer name from shared preferences, logs them with the
	 * dialed line and the current city, and sends them through operateRecordCallInfo with
	 * mHandler; an empty line skips both the log and the request.
	 */
	private void recordCallTrace(String companyLine) {
		String memberId = UIHelper.getSharedPreference(appContext, "member_id");
		String companyId = UIHelper.getSharedPreference(appContext, "policy_ins_id");
		String companyName = UIHelper.getSharedPreference(appContext, "policy_ins_name");
		
		if (!StringUtils.isEmpty(companyLine)) {
			Log.i(TAG, "-------- call record info [memberId=" + memberId + ", companyId=" + companyId 
					+ ", companyName=" + companyName + ", companyLine=" + companyLine 
					+ ", city=" + appContext.mCurrentLocationCity + "]--------");
			UIHelper.operateRecordCallInfo(appContext, memberId, companyId, companyName, appContext.mCurrentLocationCity, companyLine, mHandler);
		}
	}
	
	/**
	 * Runs on the thread that created the activity, so trailerPhoneNumber is written on the same
	 * thread that reads it. Only arg1 HANDLER_TYPE_GET_TRAILER with what 1 is handled; every other
	 * message is ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// arg1 tells which request the reply belongs to, and what tells its outcome.
			int accessType = msg.arg1;
			switch (accessType){
			case AppConstant.HANDLER_TYPE_GET_TRAILER:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:// 拖车信息返回
					Trailer info = (Trailer) msg.obj;
					if (info != null) {
						// A null payload keeps the old number, so an empty number stays empty and
						// onResume will request again.
						trailerPhoneNumber = info.getRsaNumber();
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};
}
