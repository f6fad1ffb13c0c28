/*
 * Runs the app's home screen. It plays an intro rotation, then reveals the navigation controls
 * with their entrance animations. After the intro it asks for an update check, tips and share
 * text. Between onResume and onPause it listens to the accelerometer: a hard shake vibrates the
 * phone and either offers to call the saved insurer's hotline or opens a popup list for picking an
 * insurer. Network results come back through mHandler, keyed by arg1 for the request type and what
 * for the outcome. The mCorporations list is shared by that handler and the popup's adapter.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.CorporationListViewAdapter;
import com.garvolix.insurance.bean.City;
import com.garvolix.insurance.bean.CityResult;
import com.garvolix.insurance.bean.Corporation;
import com.garvolix.insurance.bean.CorporationResult;
import com.garvolix.insurance.bean.QubaoTips;
import com.garvolix.insurance.bean.ShareInfo;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.common.UpdateManager;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.garvolix.insurance.widget.RotateAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the accelerometer listener and as the RotateAnimation progress listener, so
 * both callbacks arrive on this activity.
 */
public class MainActivity extends Activity implements SensorEventListener,RotateAnimation.InterpolatedTimeListener {
	private final static String TAG = MainActivity.class.getSimpleName();
	// 传感器
	private SensorManager mSensorManager;
	// 震动
	private Vibrator vibrator;
	/**
	 * Set in initDatas, which runs after initView, so anything that reads it must not run before
	 * onCreate finishes.
	 */
	private AppContext appContext;
	/**
	 * Played on main_temp_image once the intro rotation ends.
	 */
	private Animation animationVibrate;
	private Animation animationFromLeftToCenter;
	private Animation animationPrice;
	private Animation animationUnion;
	private Animation animationUserCenter;
	/**
	 * Used only by main_ins_help; main_feild_assissent gets its own freshly loaded copy of the
	 * same resource.
	 */
	private Animation animationButton;

	//Contorl
	private ImageButton main_setting;
	private ImageButton main_ins_price;
	private ImageButton main_union;
	private ImageButton main_ins_map;
	private ImageButton main_user_center;
	
	private Button main_ins_help;
	private Button main_feild_assissent;
	
	/**
	 * The four parent layouts are hidden while the intro rotation runs and shown with entrance
	 * animations when it ends.
	 */
	private RelativeLayout main_ins_price_parent;
	private RelativeLayout main_union_parent;
	private RelativeLayout main_ins_map_parent;
	private RelativeLayout main_user_center_parent;
	/**
	 * Also the tap target set up in initTest, which opens the same dialog a shake does.
	 */
	private ImageView main_vibrate_parent;
	
	private FrameLayout main_bottom_parent;
	/**
	 * The view that rotates during the intro; its drawable is swapped to the vibrator image past
	 * the rotation's midpoint.
	 */
	private ImageView main_temp_image;
	
    /**
     * Only the bounds of welcom_icon_0 are decoded into it, and those bounds give the rotation
     * pivot.
     */
    private BitmapFactory.Options options;
    
    /**
     * The call prompt; it is rebuilt whenever it is not on screen.
     */
    private MyAlertDialog mDialog;
    /**
     * True from onPause to onResume; a tips result that arrives in that window is dropped and is
     * not shown later.
     */
    private boolean rejectMessage = false;
    
    /**
     * Root view kept from onCreate so the insurer popup has an anchor for showAtLocation.
     */
    private View view;
    
    
    //corporation
    private PopupWindow corporationPopupWindow;
    private ListView corporationListView;
    /**
     * Bound to mCorporations itself, so that list must be changed in place and never reassigned.
     */
    private CorporationListViewAdapter corporationListViewAdapter;
    
    // arg1: 请求类型, what: 1 成功, 3 失败
    private Handler mHandler = new Handler() {
		// Ignores any arg1 it does not know. Only the insurer request shows an error, as a toast
		// from the AppException carried in obj.
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			/*
			 * 城市列表
			 */
			case AppConstant.HANDLER_TYPE_GET_CITIES:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					CityResult cityResult = (CityResult) msg.obj;
					// A null result leaves the current city list alone; otherwise the list is
					// replaced by clearing and refilling the same instance.
					if (cityResult != null) {
						List<City> cities = cityResult.getCities();
						appContext.getmCities().clear();
						appContext.getmCities().addAll(cities);
					}
					break;
				default:
					break;
				}
				break;
			/*
			 * 保险公司
			 */
			case AppConstant.HANDLER_TYPE_GET_CORPORATION:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					CorporationResult corporationResult = (CorporationResult) msg.obj;
					// An empty or null result keeps the previous insurers. The adapter is
					// refreshed either way.
					if(corporationResult != null && corporationResult.getCorporations().size() > 0){
						mCorporations.clear();
						mCorporations.addAll(corporationResult.getCorporations());
					}
					corporationListViewAdapter.notifyDataSetChanged();
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					//Error
					((AppException) msg.obj).makeToast(MainActivity.this);
					break;
				default:
					break;
				}
				break;
			/*
			 * 趣保温馨提示
			 */
			case AppConstant.HANDLER_TYPE_GET_QUBAO_TIPS:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					QubaoTips qubaoTips = (QubaoTips) msg.obj;
					// rejectMessage suppresses the dialog while the activity is paused.
					if(qubaoTips != null && !rejectMessage){
						showQubaoTips(qubaoTips.getContent());
					}
					break;
				default:
					break;
				}
				break;
			/*
			 * 趣保分享信息
			 */
			case AppConstant.HANDLER_TYPE_GET_SHARE_INFO:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					ShareInfo shareInfo = (ShareInfo) msg.obj;
					if(shareInfo != null ){
						// Only stored on the application object for other screens; nothing is
						// shown here.
						appContext.qubaoShareInfo = shareInfo.getContent();
					}
					break;
				default:
					break;
				}
				break;
			
			}
		}
	};
    
    /**
     * Filled in place by the insurer handler branch. The adapter reads from it, and each item's
     * show flag marks the single selected insurer.
     */
    private List<Corporation> mCorporations = new ArrayList<Corporation>();
    
    
    /**
     * 显示趣保 温馨提示信息
     * @param content
     */
	private void showQubaoTips(String content) {
		// A new single-button dialog is built for each tips result.
		final MyAlertDialog tipsDialog = new MyAlertDialog(this,R.style.my_dialog_background_style);
		tipsDialog.setTitle(R.string.qubao_tips);
		tipsDialog.setMessage(content);
		// The cancel button is hidden, so the only way out is the sure button, which just
		// dismisses the dialog.
		tipsDialog.setCancelBtnVisible(View.GONE);
		tipsDialog.setSureBtnText(R.string.guidance_choice_sure);
		tipsDialog.setTextGravity(Gravity.CENTER);
		tipsDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {
			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
			}
			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		tipsDialog.show();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand so its root can be kept in view for the popup anchor.
		view = getLayoutInflater().inflate(R.layout.activity_main,null);
		setContentView(view);
		// Order matters: views must exist before initDatas starts the intro animation, and the
		// sensor services must be fetched before onResume registers the listener.
		initView();
		initDatas();
		initSensor();
		initTest();
	}
	
	private void initView() {
		main_setting = (ImageButton)findViewById(R.id.main_setting);
		main_ins_price = (ImageButton)findViewById(R.id.main_ins_price);
		main_union = (ImageButton)findViewById(R.id.main_union);
		main_ins_map = (ImageButton)findViewById(R.id.main_ins_map);
		main_user_center = (ImageButton)findViewById(R.id.main_user_center);
		
		main_ins_help = (Button)findViewById(R.id.main_ins_help);
		main_feild_assissent = (Button)findViewById(R.id.main_feild_assissent);
		
		main_setting.setOnClickListener(listener);
		main_ins_price.setOnClickListener(listener);
		main_union.setOnClickListener(listener);
		main_ins_map.setOnClickListener(listener);
		main_user_center.setOnClickListener(listener);
		main_ins_help.setOnClickListener(listener);
		main_feild_assissent.setOnClickListener(listener);
		
		// The popup is built once here. Later shakes only show or hide it.
		initCorporationPopupWindow();
		
		
		main_ins_price_parent = (RelativeLayout)findViewById(R.id.main_ins_price_parent);
		main_union_parent = (RelativeLayout)findViewById(R.id.main_union_parent);
		main_ins_map_parent = (RelativeLayout)findViewById(R.id.main_ins_map_parent);
		main_user_center_parent = (RelativeLayout)findViewById(R.id.main_user_center_parent);
		
		main_vibrate_parent = (ImageView)findViewById(R.id.main_vibrate_parent);
		main_bottom_parent = (FrameLayout)findViewById(R.id.main_bottom_parent);
		
		main_temp_image = (ImageView)findViewById(R.id.main_temp_image);
		
	}

	private void initDatas() {
		appContext = (AppContext) getApplication();
		animationVibrate = AnimationUtils.loadAnimation(this, R.anim.a_vibrate);
		animationFromLeftToCenter = AnimationUtils.loadAnimation(this,
				R.anim.a_vibrate_from_left_to_center);
		animationPrice = AnimationUtils.loadAnimation(this, R.anim.a_price);
		animationUnion = AnimationUtils.loadAnimation(this, R.anim.a_union);
		animationUserCenter = AnimationUtils.loadAnimation(this, R.anim.a_map_usercenter);
		
		animationButton = AnimationUtils.loadAnimation(this, R.anim.a_button);
		
		
		options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeResource fills outWidth and outHeight without loading
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.welcom_icon_0, options);

		// Needs the bounds above and the views from initView.
		startAnimation();
		// Cities are requested at once; a success replaces appContext's city list.
		UIHelper.operateGetCities(appContext, mHandler);
	}

	protected void startAnimation() {
		// The pivot is the centre of the decoded bounds; for example, 120 by 80 gives cX 60 and cY
		// 40.
		float cX = options.outWidth/2.0f;
		float cY = options.outHeight/2.0f;
		RotateAnimation rotateAnim = new RotateAnimation(cX, cY, false);
		if (rotateAnim != null) {
			// Gives interpolatedTime progress callbacks during the rotation.
			rotateAnim.setInterpolatedTimeListener(this);
			// Keeps the final rotated state after the animation ends.
			rotateAnim.setFillAfter(true);
			main_temp_image.startAnimation(rotateAnim);
		}
		rotateAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// During the rotation only the temporary image shows. GONE takes the controls out
				// of layout as well as out of view.
				setVisiable(main_temp_image,true);
				setVisiable(main_vibrate_parent,false);
				setVisiable(main_ins_price_parent,false);
				setVisiable(main_union_parent,false);
				setVisiable(main_ins_map_parent,false);
				setVisiable(main_user_center_parent,false);
				setVisiable(main_ins_help,false);
				setVisiable(main_feild_assissent,false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the rotation ends, the temporary image hands over to the real controls, and
				// each one starts its entrance animation.
				main_temp_image.setImageResource(R.drawable.button_vibrator);
				main_temp_image.startAnimation(animationVibrate);
				setVisiable(main_temp_image,false);
				setVisiable(main_vibrate_parent,true);
				setVisiable(main_ins_price_parent,true);
				setVisiable(main_union_parent,true);
				setVisiable(main_ins_map_parent,true);
				setVisiable(main_user_center_parent,true);
				setVisiable(main_ins_help,true);
				setVisiable(main_feild_assissent,true);
				main_ins_price_parent.startAnimation(animationPrice);
				main_union_parent.startAnimation(animationUnion);
				main_ins_map_parent.startAnimation(animationUserCenter);
				// Loaded fresh so this view does not share the Animation instance already started
				// on main_ins_map_parent.
				main_user_center_parent.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.a_map_usercenter));
				main_ins_help.startAnimation(animationButton);
				main_feild_assissent.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.a_button));
				
				//检测更新
				UpdateManager.getUpdateManager().checkAppUpdate(MainActivity.this, false);
				//获取趣保温馨提示
				UIHelper.operateGetQubaoTipsInfo(appContext, mHandler);
				//获取趣保分享信息
				UIHelper.operateGetShareInfo(appContext, mHandler);
				
			}
		});
	}
	
	

	/**
	 * Receives the rotation's progress from 0 to 1. Past 0.5, for example 0.6, the image switches
	 * to the vibrator drawable for the rest of the turn.
	 */
	public void interpolatedTime(float interpolatedTime) {
		if(interpolatedTime>0.5f)
			main_temp_image.setImageResource(R.drawable.button_vibrator);
	}

	/**
	 * Uses GONE, not INVISIBLE, so hidden views take no layout space.
	 */
	private void setVisiable(View view,boolean visiable) {
		view.setVisibility(visiable?View.VISIBLE:View.GONE);
	}

	private void initSensor() {
		// 获得传感器管理器
		mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		// 获得震动服务
		vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Accept tips results again now that the screen is in front.
		rejectMessage = false;
		// 注册传感器， 获得加速度的各项参数
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		// 注销掉监听器
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Set before unregistering, so a tips result that lands during the pause is ignored.
		rejectMessage = true;
		// 注销掉监听器
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 获得传感器类型
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Triggers when any axis exceeds 14 m/s², above gravity's roughly 9.8, so a phone at
			// rest does not fire. For example, values 3, 15.2, 8 trigger on Y. Each event over the
			// threshold fires again, so one shake can call this several times. The isShowing
			// checks in the dialog and popup paths keep those from stacking.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14)) {
				showTipsDialog();
				// 摇动手机后，设置震动
				vibrator.vibrate(500);
				MobclickAgent.onEvent(this, "shake_it");
			}
		}
	}

	/**
	 * Picks the shake response from saved preferences. With no saved hotline it offers the insurer
	 * list. Otherwise it asks before dialing the saved insurer.
	 */
	private void showTipsDialog() {

		final String company = UIHelper.getSharedPreference(appContext, "policy_ins_name");
		final String companyId = UIHelper.getSharedPreference(appContext, "policy_ins_id");
		final String policyIPNumber = UIHelper.getSharedPreference(appContext, "policy_ipnumber");
		// An empty value and the literal text "null" both count as no saved insurer.
		if(StringUtils.isEmpty(policyIPNumber) || "null".equalsIgnoreCase(policyIPNumber)){
			showCorporationPopupWindow();
			return;
		}
		
		// Built anew whenever it is not showing, so it names and dials the insurer saved now.
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new MyAlertDialog(this,R.style.my_dialog_background_style);
			mDialog.setTitle(R.string.qubao_tips);
			mDialog.setMessage(getResources().getString(R.string.app_navigate_call_msg,company));
			mDialog.setSureBtnText(R.string.app_navigate_call_yes);
			mDialog.setCancelBtnText(R.string.app_navigate_call_no);
			mDialog.setTextGravity(Gravity.CENTER);
			mDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {
				@Override
				public void onSureBtnClick(MyAlertDialog dialog) {
					// The member id is read at click time, so it reflects a login made after the
					// dialog was built.
					String memberId = UIHelper.getSharedPreference(appContext, "member_id");
					Log.i(TAG, "-------- call record info [memberId="
							+ memberId + ", companyId=" + companyId
							+ ", companyName=" + company + ", companyLine="
							+ policyIPNumber + ", city=" +
									appContext.mCurrentLocationCity
							+ "]--------");
					// Logs the call with the server through mHandler, then dials the saved
					// hotline.
					UIHelper.operateRecordCallInfo(appContext, memberId, companyId + "",
							company, appContext.mCurrentLocationCity,
							policyIPNumber, mHandler);
					MobclickAgent.onEvent(MainActivity.this, "accident_reporting");
					UIHelper.call(MainActivity.this, policyIPNumber);
					dialog.dismiss();
				}
				@Override
				public void onCancelBtnClick(MyAlertDialog dialog) {
					dialog.dismiss();
				}
			});
			mDialog.show();
		} else {
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}
	}
	
	
	/**
	 * Fetches insurers only while the list is empty. The popup opens right away and fills in when
	 * the handler refreshes the adapter, so on a first shake it can be empty for a moment.
	 */
	private void showCorporationPopupWindow(){
		if(mCorporations.size() == 0){
			//获取保险公司列表
			UIHelper.operateGetCorporation(appContext, mHandler);
		}
		// Stops repeated shake events from showing the popup twice.
		if(!corporationPopupWindow.isShowing()){
			corporationPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}
	
	
	private void initCorporationPopupWindow(){
		View corporationPopupWindowView = getLayoutInflater().inflate(R.layout.frame_popupwindow_carmodel, null,false);
		// The fourth argument makes the popup focusable. Together with outside touch enabled, it
		// is set to close on taps outside its bounds.
		corporationPopupWindow = new PopupWindow(corporationPopupWindowView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		corporationPopupWindow.setOutsideTouchable(true);
		
		//设置标题
		TextView corporationPopupWindowTitle = (TextView) corporationPopupWindowView.findViewById(R.id.carmodel_popupwindow_title);
		corporationPopupWindowTitle.setText(R.string.mypolicy_corporation_title_text);
		
		//设置关闭、确定按钮
		Button corporationPopupWindowCloseBtn = (Button) corporationPopupWindowView.findViewById(R.id.carmodel_pupupwindow_close);
		Button corporationPopupWindowSureBtn = (Button) corporationPopupWindowView.findViewById(R.id.carmodel_pupupwindow_sure);
		corporationPopupWindowCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCorporationPoupWindow();
			}
		});
		
		corporationPopupWindowSureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts on the first insurer whose show flag is set. Saving it means later shakes
				// go straight to the call prompt. An insurer with no hotline is neither saved nor
				// dialed, and with nothing selected the popup simply closes.
				for(Corporation corporation: mCorporations){
					if(corporation.isShow()){
						if(!StringUtils.isEmpty(corporation.getHotline())){
							//记住该个人信息
							UIHelper.putSharedPreference(appContext, "policy_ins_id", corporation.getId()+"");
							UIHelper.putSharedPreference(appContext, "policy_ins_name", corporation.getCompany());
        					UIHelper.putSharedPreference(appContext,"policy_ipnumber"	, corporation.getHotline());
        					String memberId = UIHelper.getSharedPreference(appContext, "member_id");
        					Log.i(TAG, "-------- call record info [memberId=" + memberId + ", companyId=" + corporation.getId() + ", companyName=" + corporation.getCompany() + ", companyLine=" + corporation.getHotline() + ", city="
									+ appContext.mCurrentLocationCity + "]--------");
							UIHelper.operateRecordCallInfo(appContext, memberId,corporation.getId() + "", corporation.getCompany(),
									appContext.mCurrentLocationCity,
									corporation.getHotline(), mHandler);
		    				UIHelper.call(MainActivity.this,corporation.getHotline());
						}
						break;
					}
				}
				//关闭弹出框
				hideCorporationPoupWindow();
			}
		});
		corporationListView = (ListView) corporationPopupWindowView.findViewById(R.id.carmodel_listview);
		corporationListViewAdapter = new CorporationListViewAdapter(this, mCorporations);
		corporationListView.setAdapter(corporationListViewAdapter);
		corporationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Single selection: every flag is cleared before the tapped item is marked, then
				// the list is redrawn.
				Corporation corporation = mCorporations.get(position);
				resetCoporation();
				corporation.setShow(true);
				corporationListViewAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	private void hideCorporationPoupWindow() {
		// Dismisses only if the popup exists and is on screen, so repeated close taps do nothing.
		if(corporationPopupWindow != null && corporationPopupWindow.isShowing()){
			corporationPopupWindow.dismiss();
		}
	}
	
	private void resetCoporation(){
		for(Corporation corporation: mCorporations){
			corporation.setShow(false);
		}
	}
	
	/**
	 * One listener serves all seven buttons and dispatches on the view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_setting:
				MobclickAgent.onEvent(MainActivity.this, "tools");
				goToActivity(Settings.class);
				break;
			case R.id.main_ins_price:
				goToActivity(MessageCollection.class);
				break;
			case R.id.main_union:
				goToActivity(TuanMainActivity.class);
				break;
			case R.id.main_ins_map:
				// Screens that need a login go through showLoginUI with their target class instead
				// of opening directly.
				if (!appContext.isLogin()) {
					UIHelper.showLoginUI(MainActivity.this, MyQuotesActivity.class);
				}else{
					goToActivity(MyQuotesActivity.class);
				}
				break;
			case R.id.main_user_center:
				if (!appContext.isLogin()) {
					UIHelper.showLoginUI(MainActivity.this, UserCenterMain.class);
				}else{
					goToActivity(UserCenterMain.class);
					MobclickAgent.onEvent(MainActivity.this, "user_center");
				}
				break;
			case R.id.main_ins_help:
				goToActivity(ClaimsActivity.class);
				break;
			case R.id.main_feild_assissent:
				goToActivity(OnsiteguidanceActivity.class);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Opens the given activity with an explicit intent from this screen.
	 */
	private void goToActivity(Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}
	
	/**
	 * A tap on the vibrate image takes the same path as a shake, without the vibration or the
	 * analytics event.
	 */
	private void initTest(){
		ImageView test = (ImageView)findViewById(R.id.main_vibrate_parent);
		test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTipsDialog();
			}
		});
	}
	
	
	
}
