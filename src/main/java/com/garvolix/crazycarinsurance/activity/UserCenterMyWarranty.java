/*
 * Shows and edits the user's stored car-insurance policy inside a tab host: car model, insurer
 * with logo and hotline, end date, price, a reminder toggle and the insurer's add-on services. On
 * creation it reads saved preferences and app properties, then starts background requests through
 * UIHelper whose replies arrive on mHandler, keyed by msg.arg1 for the request type and msg.what
 * for success or error. Replies chain into further requests: brand data leads to the model list
 * and car image, and the insurer list leads to the add-on service grid. Picker screens are started
 * through the parent activity and report back via onTabActivityResult. Saving sends either a save
 * or an update; on success the handler writes the fields to preferences and reschedules the
 * AlarmManager reminder.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Brand;
import com.garvolix.insurance.bean.CompanyInfoResult;
import com.garvolix.insurance.bean.Corporation;
import com.garvolix.insurance.bean.CorporationResult;
import com.garvolix.insurance.bean.MessageResult;
import com.garvolix.insurance.bean.Model;
import com.garvolix.insurance.bean.ModelResult;
import com.garvolix.insurance.bean.PinpaiResult;
import com.garvolix.insurance.bean.SavePolicyResult;
import com.garvolix.insurance.bean.ServiceInfo;
import com.garvolix.insurance.bean.Version;
import com.garvolix.insurance.common.DateUtils;
import com.garvolix.insurance.common.SHSharedPreferences;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.UserPreference;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the tab result listener because both pickers are launched with
 * getParent().startActivityForResult, so their results reach the parent first and come here
 * through onTabActivityResult.
 */
public class UserCenterMyWarranty extends Activity implements
		UserCenterMain.OnTabActivityResultListener {

	private RelativeLayout user_center_car_type_rl,
			user_center_ins_company_rl, user_center_ins_dead_line_rl,
			user_center_ins_price_rl, user_center_ins_reminder_rl;
	private ImageView user_center_car_type, user_center_ins_company_logo, user_center_service_cover;
	private TextView user_center_car_type_name,
			user_center_ins_company_name, user_center_ins_dead_line,
			user_center_ins_price;
	/**
	 * Its text holds the insurer hotline; doCall dials that text, and the save handlers store it
	 * as policy_ipnumber.
	 */
	private Button user_center_ins_company_call;
	private ToggleButton user_center_ins_reminder;

	private AppContext appContext;
	
	/**
	 * Obtained in initDatas; every scheduling and cancelling path checks it for null before use.
	 */
	private AlarmManager aManager;

	private Animation animation;

	private ImageView my_warranty_tips_img;
	
	/**
	 * Preference store used only for the first-run tip flag my_warranty_first.
	 */
	private SHSharedPreferences sharedPreferences;
	
	/**
	 * Set only from a car-picker result; while null, doSave falls back to the version id and name
	 * stored in app properties.
	 */
	private Version version = null;;

	/**
	 * Only tested for non-null in onTabActivityResult, where it decides whether brand data is
	 * fetched for the picked version.
	 */
	private Brand brand = null;;

	private View parentView = null;

	private View arrowView = null;

	private TextView hintTextView = null;

	private LinearLayout user_center_service_ll;

	/**
	 * Filtered add-on services shown in the grid; the checked flag marks the entry whose intro is
	 * visible, and a click leaves exactly one entry checked.
	 */
	private List<ServiceInfo> mServiceInfos = new ArrayList<ServiceInfo>();
	
	/**
	 * Only appends rows to user_center_service_ll, so callers clear that container first wherever
	 * rows may already exist. Each inflated row holds three cells, and the row count is the
	 * service count divided by three, rounded up.
	 */
	private void showAdditionalServices() {
		int total = mServiceInfos.size();
		int lines = 0;
		// Ceiling division: 7 services give 7 / 3 = 2 with remainder 1, so 3 rows; the last row
		// fills cell 0 and hides cells 1 and 2. With 0 services no row is added.
		if (total % 3 == 0) {
			lines = total / 3;
		} else {
			lines = total / 3 + 1;
		}
		for (int i = 0; i < lines; i++) {
			View view = getLayoutInflater().inflate(R.layout.tablerow_uc_additional_tablelayout, null);
			final CheckBox cb0 =  (CheckBox) view.findViewById(R.id.uc_dynamic_cell_0_cb);
			final ImageView iv0 = (ImageView) view.findViewById(R.id.uc_dynamic_cell_0_iv);
			LinearLayout cell1 = (LinearLayout) view.findViewById(R.id.uc_dynamic_cell_1_ll);
			final CheckBox cb1 =  (CheckBox) view.findViewById(R.id.uc_dynamic_cell_1_cb);
			final ImageView iv1 = (ImageView) view.findViewById(R.id.uc_dynamic_cell_1_iv);
			LinearLayout cell2 = (LinearLayout) view.findViewById(R.id.uc_dynamic_cell_2_ll);
			final CheckBox cb2 =  (CheckBox) view.findViewById(R.id.uc_dynamic_cell_2_cb);
			final ImageView iv2 = (ImageView) view.findViewById(R.id.uc_dynamic_cell_2_iv);
			final TextView tv0 = (TextView) view.findViewById(R.id.user_center_additional_service_tv_0);
			// Intro texts start hidden and are shown only under the checked service.
			tv0.setVisibility(View.GONE);
			final TextView tv1 = (TextView) view.findViewById(R.id.user_center_additional_service_tv_1);
			tv1.setVisibility(View.GONE);
			final TextView tv2 = (TextView) view.findViewById(R.id.user_center_additional_service_tv_2);
			tv2.setVisibility(View.GONE);
			// Holds for every row below lines, so cell 0 is always filled and needs no hidden
			// branch.
			if (i * 3 + 0 < total) {
				final int index0 = i * 3 + 0;
				cb0.setText(mServiceInfos.get(index0).getName());
				if (mServiceInfos.get(index0).isChecked()) {
					iv0.setVisibility(View.VISIBLE);
					tv0.setVisibility(View.VISIBLE);
					tv0.setText(mServiceInfos.get(index0).getIntro());
				} else {
					iv0.setVisibility(View.GONE);
					tv0.setVisibility(View.GONE);
				}
				// Single selection is done by rebuilding the whole grid: clear every flag, remove
				// all rows, check this entry, then redraw. The index is captured as a final local
				// so each listener keeps its own position.
				cb0.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						for (ServiceInfo serviceInfo : mServiceInfos) {
							serviceInfo.setChecked(false);
						}
						user_center_service_ll.removeAllViews();
						mServiceInfos.get(index0).setChecked(true);
						showAdditionalServices();
					}
				});
			} 
			
			if (i * 3 + 1 < total) {
				final int index1 = i * 3 + 1;
				cb1.setText(mServiceInfos.get(index1).getName());
				if (mServiceInfos.get(index1).isChecked()) {
					iv1.setVisibility(View.VISIBLE);
					tv1.setVisibility(View.VISIBLE);
					tv1.setText(mServiceInfos.get(index1).getIntro());
				} else {
					iv1.setVisibility(View.GONE);
					tv1.setVisibility(View.GONE);
				}
				cb1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						for (ServiceInfo serviceInfo : mServiceInfos) {
							serviceInfo.setChecked(false);
						}
						user_center_service_ll.removeAllViews();
						mServiceInfos.get(index1).setChecked(true);
						
						showAdditionalServices();
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space, so the filled cells in
				// a short last row stay aligned with the columns above.
				cell1.setVisibility(View.INVISIBLE);
			}
			
			if (i * 3 + 2 < total) {
				final int index2 = i * 3 + 2;
				cb2.setText(mServiceInfos.get(index2).getName());
				if (mServiceInfos.get(index2).isChecked()) {
					iv2.setVisibility(View.VISIBLE);
					tv2.setVisibility(View.VISIBLE);
					tv2.setText(mServiceInfos.get(index2).getIntro());
				} else {
					iv2.setVisibility(View.GONE);
					tv2.setVisibility(View.GONE);
				}
				cb2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						for (ServiceInfo serviceInfo : mServiceInfos) {
							serviceInfo.setChecked(false);
						}
						user_center_service_ll.removeAllViews();
						mServiceInfos.get(index2).setChecked(true);
						
						showAdditionalServices();
					}
				});
			} else {
				cell2.setVisibility(View.INVISIBLE);
			}
			user_center_service_ll.addView(view);
		}
		
		// The cover is hidden after the first render even when no service passed the filter.
		user_center_service_cover.setVisibility(View.GONE);
	}

	// 产品版本信息
	private String versionId = "";
	/**
	 * versionId and versionName are filled in doSave and written back to app properties only after
	 * the server reports success.
	 */
	private String versionName = "";

	/**
	 * Stored insurer name, compared against each corporation's company name to find the saved
	 * insurer's logo and hotline.
	 */
	private String nameInsId;

	/**
	 * Insurer picked in this session; in doSave it takes precedence over the stored insurer
	 * fields.
	 */
	private Corporation corporation;

	private List<Corporation> mCorporations = new ArrayList<Corporation>();

	/**
	 * mYear, mMonth and mDay are set only through listener.onDateSet. mMonth is 1-based, unlike
	 * Calendar, and mYear stays 0 while no end date is known.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Kept so that the model-list reply can find the model whose id matches.
	 */
	private PinpaiResult pinpaiResult;

	/**
	 * Created on the main thread, so every reply is handled on the UI thread and may touch views
	 * directly.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case AppConstant.HANDLER_TYPE_GET_MODELS:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					ModelResult result = (ModelResult) msg.obj;
					if (result != null) {
						List<Model> models = result.getModels();
						for (Model model : models) {
							// The model id arrives as a string and is parsed for the comparison;
							// only the first match sets the car image.
							if (pinpaiResult.getModelId() == Integer.parseInt(model.getModelId())) {
								String url = "http://insurance.example" + model.getImage();
								UrlImageViewHelper.setUrlDrawable(
										user_center_car_type, url);
								break;
							}
						}
					}
					break;

				default:
					break;
				}
				break;
			// Brand success chains into a model-list request by vendor id, so the car image
			// appears only after two round trips.
			case AppConstant.HANDLER_TYPE_GET_PINPAI:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					pinpaiResult = (PinpaiResult) msg.obj;
					if (pinpaiResult != null) {
						UIHelper.operateGetModels(appContext,
								pinpaiResult.getVendorId() + "",
								mHandler);
					}
					break;
				}
				break;
			case AppConstant.HANDLER_TYPE_SAVE_POLICY:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					SavePolicyResult savePolicyResult = (SavePolicyResult) msg.obj;
					if (savePolicyResult != null) {
						// policy_id is stored before doSetAlarNotification runs because that
						// method reads the id back from preferences; otherwise the first save of a
						// new policy would schedule no alarm.
						UIHelper.putSharedPreference(appContext, "policy_id", savePolicyResult.getIpId() + "");
						UIHelper.putSharedPreference(appContext, "policy_ins_id", insId);
						UIHelper.putSharedPreference(appContext, "policy_ins_name", insName);
						UIHelper.putSharedPreference(appContext, "policy_ins_price", policyPrice);
						UIHelper.putSharedPreference(appContext, "policy_remind", remind+"");
						UIHelper.putSharedPreference(appContext, "policy_end_time", endTime);
						doSetAlarNotification();
						Toast.makeText(UserCenterMyWarranty.this, "保单保存成功", Toast.LENGTH_SHORT).show();
						
						// 保存品牌车型
						appContext.setProperty("user.version_id", versionId);
						appContext.setProperty("user.version_name", versionName);
						// The logo comes from the picked corporation or the stored value, and it
						// is written only when non-empty so an existing logo is kept.
						if (logo.length() > 0) 
							UIHelper.putSharedPreference(appContext, AppContext.INS_LOGO, logo);
						UIHelper.putSharedPreference(appContext, "policy_ipnumber", user_center_ins_company_call.getText().toString());
					} else {
						Toast.makeText(UserCenterMyWarranty.this, "保单保存失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(UserCenterMyWarranty.this);
					break;

				default:
					break;
				}
				break;
			// Update success also requires the message text to equal "true", ignoring case.
			// policy_id already exists here, so it is not rewritten.
			case AppConstant.HANDLER_TYPE_UPDATE_POLICY:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					MessageResult result = (MessageResult) msg.obj;
					if (result != null) {
						if ("true".equalsIgnoreCase(result.getMessage())) {
							UIHelper.putSharedPreference(appContext, "policy_ins_id", insId);
							UIHelper.putSharedPreference(appContext, "policy_ins_name", insName);
							UIHelper.putSharedPreference(appContext, "policy_ins_price", policyPrice);
							UIHelper.putSharedPreference(appContext, "policy_remind", remind+"");
							UIHelper.putSharedPreference(appContext, "policy_end_time", endTime);
							doSetAlarNotification();
							Toast.makeText(UserCenterMyWarranty.this, "保单修改成功", Toast.LENGTH_SHORT).show();

							// 保存品牌车型
							appContext.setProperty("user.version_id", versionId);
							appContext.setProperty("user.version_name", versionName);
							if (logo.length() > 0) 
								UIHelper.putSharedPreference(appContext, AppContext.INS_LOGO, logo);
							UIHelper.putSharedPreference(appContext, "policy_ipnumber", user_center_ins_company_call.getText().toString());
						} else {
							Toast.makeText(UserCenterMyWarranty.this, "保单修改失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserCenterMyWarranty.this, "保单修改失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(UserCenterMyWarranty.this);
					break;

				default:
					break;
				}
				break;
			// An empty or null list is ignored. Otherwise the cached list is replaced, and only
			// the corporation whose name equals nameInsId fills the header and triggers the add-on
			// service request. With no match, the service cover stays visible.
			case AppConstant.HANDLER_TYPE_GET_CORPORATION:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					CorporationResult corporationResult = (CorporationResult) msg.obj;
					if (corporationResult != null && corporationResult.getCorporations().size() > 0) {
						mCorporations.clear();
						mCorporations.addAll(corporationResult.getCorporations());
						for (Corporation cc : mCorporations) {
							if (nameInsId.equals(cc.getCompany())) {
								String url = "http://insurance.example" + cc.getLogo();
								UrlImageViewHelper.setUrlDrawable(
										user_center_ins_company_logo, url);
								user_center_ins_company_name.setText(cc
										.getCompany());
								user_center_ins_company_call.setText(cc
										.getHotline());
								user_center_ins_company_call
										.setVisibility(View.VISIBLE);
								
								// Services are requested for the stored policy_ins_id, not for the
								// matched corporation's id.
								UIHelper.operateGetServiceCompanyResult(2, appContext, UIHelper.getSharedPreference(appContext, "policy_ins_id"), "增值", mHandler);
								break;
							}
						}
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(UserCenterMyWarranty.this);
					break;

				default:
					break;
				}
				break;
			// Only the first inner list is read, and it keeps entries with form 1 and value "-1".
			// The list is cleared even when the reply is null, so the grid is then redrawn empty.
			case AppConstant.HANDLER_TYPE_GET_SERVICE_COMPARE_RESULT:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					List<List<ServiceInfo>> resutllist = (List<List<ServiceInfo>>) msg.obj;
					mServiceInfos.clear();
					if (resutllist != null) {
						List<ServiceInfo> serviceInfos = resutllist.get(0);
						for (ServiceInfo serviceInfo : serviceInfos) {
							if (serviceInfo.getForm() == 1 && serviceInfo.getValue().equals("-1")) {
								mServiceInfos.add(serviceInfo);
							}
						}
						
					}
					showAdditionalServices();
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(UserCenterMyWarranty.this);
					break;
				}
				break;
			// A company-info reply overrides the hotline shown on the call button.
			case AppConstant.HANDLER_TYPE_GET_COMPANY_INFO_RESULT:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					CompanyInfoResult result = (CompanyInfoResult) msg.obj;
					if (result != null) {
						user_center_ins_company_call.setText(result
								.getCompanyInfo().getLine());
						user_center_ins_company_call
								.setVisibility(View.VISIBLE);
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(UserCenterMyWarranty.this);
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * Shared by the row views, the call button and the reminder toggle; any view id without a case
	 * does nothing.
	 */
	@SuppressWarnings("deprecation")
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.user_center_car_type_rl:
				getVendor();
				break;
			case R.id.user_center_ins_company_rl:
				intent.setClass(UserCenterMyWarranty.this, UserCenterSelectIns.class);
				// Started through the parent tab activity, so the result comes back via
				// onTabActivityResult, not onActivityResult. Request codes CAR_SELECT_REQ and
				// INS_TYPE_REQ must stay paired with result codes CAR_SELECT_RES and INS_TYPE_RES
				// there.
				getParent().startActivityForResult(intent, AppConstant.INS_TYPE_REQ);
				
				break;
			case R.id.user_center_ins_company_call:
				doCall();
				break;
			case R.id.user_center_ins_dead_line_rl:
				setDeadLine();
				break;
			// Only switching on shows a preview toast. Switching off is handled by the
			// checked-change listener, which cancels the alarm; the alarm itself is set only after
			// a successful save.
			case R.id.user_center_ins_reminder:
				if (user_center_ins_reminder.isChecked()){
					showDialogAccordingDate();
				}
				break;
			}
		}
	};
	/**
	 * Holds the current end date; it seeds the date picker and is moved by every date pick.
	 */
	private Calendar cal= Calendar.getInstance();
	/**
	 * The picker gives a 0-based month. Picking the fifth day of the third month gives month 2, so
	 * mMonth becomes 3 and the label shows year-3-5 without zero padding.
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			cal.set(Calendar.YEAR, year); 
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth); 
			
			mYear = year;
			mMonth = month + 1;
			mDay = dayOfMonth;
			
			user_center_ins_dead_line.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
		}
	};
	
	
	/**
	 * initViews must run before initDatas, because initDatas attaches listeners and values to the
	 * views found there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user_center_my_warranty);
		
		initViews();
		initDatas();
		
		MobclickAgent.onEvent(this, "my_ins_policy");
	}
	
	private void initViews() {
		user_center_car_type_rl = (RelativeLayout) findViewById(R.id.user_center_car_type_rl);
		user_center_car_type = (ImageView) findViewById(R.id.user_center_car_type);
		user_center_car_type_name = (TextView) findViewById(R.id.user_center_car_type_name);
		
		user_center_ins_company_rl = (RelativeLayout) findViewById(R.id.user_center_ins_company_rl);
		user_center_ins_company_logo = (ImageView) findViewById(R.id.user_center_ins_company_logo);
		user_center_ins_company_name = (TextView) findViewById(R.id.user_center_ins_company_name);
		user_center_ins_company_call = (Button) findViewById(R.id.user_center_ins_company_call);
		
		user_center_ins_dead_line_rl = (RelativeLayout) findViewById(R.id.user_center_ins_dead_line_rl);
		user_center_ins_dead_line = (TextView) findViewById(R.id.user_center_ins_dead_line);
		
		user_center_ins_price_rl = (RelativeLayout) findViewById(R.id.user_center_ins_price_rl);
		user_center_ins_price = (TextView) findViewById(R.id.user_center_ins_price);
		
		user_center_ins_reminder_rl = (RelativeLayout) findViewById(R.id.user_center_ins_reminder_rl);
		user_center_ins_reminder = (ToggleButton) findViewById(R.id.user_center_ins_reminder);
		
		user_center_service_ll = (LinearLayout) findViewById(R.id.user_center_service_ll);
		user_center_service_cover = (ImageView) findViewById(R.id.user_center_service_cover);
		
		// 保存保单
		findViewById(R.id.uc_update).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doSave();
			}
		});
	}

	/**
	 * Restores the screen from stored state and starts the background requests whose replies fill
	 * the car image, insurer header and service grid.
	 */
	private void initDatas() {
		
		my_warranty_tips_img = (ImageView) findViewById(R.id.my_warranty_tips_img);
		sharedPreferences = new SHSharedPreferences(this, "intance");
		// The tip image is shown until it is tapped once, which stores the flag so later visits
		// skip it.
		Boolean tuan_first = sharedPreferences.getBoolValue("my_warranty_first");
		if (!tuan_first) {
			my_warranty_tips_img.setVisibility(View.VISIBLE);
			my_warranty_tips_img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					my_warranty_tips_img.setVisibility(View.GONE);
					sharedPreferences.putBoolValue("my_warranty_first", true);
				}
			});
		} else {
			my_warranty_tips_img.setVisibility(View.GONE);
		}
		
		appContext = (AppContext) getApplicationContext();
		aManager = ( AlarmManager ) getSystemService( Context.ALARM_SERVICE );
		
		user_center_car_type_rl.setOnClickListener(clickListener);
		user_center_ins_company_rl.setOnClickListener(clickListener);
		user_center_ins_company_call.setOnClickListener(clickListener);
		user_center_ins_dead_line_rl.setOnClickListener(clickListener);
		user_center_ins_price_rl.setOnClickListener(clickListener);
		
		
		// 判断是否需要设置提醒
		String tempRemind = UIHelper.getSharedPreference(appContext, "policy_remind");
		// An empty stored value means no reminder; otherwise only "1" switches the toggle on, and
		// a non-numeric value would throw NumberFormatException.
		if (tempRemind.equals("")) {
			user_center_ins_reminder.setChecked(false);
		} else {
			user_center_ins_reminder.setChecked(Integer.parseInt(tempRemind)==1 ? true : false);
		}
		user_center_ins_reminder.setOnClickListener(clickListener);
		
		// This listener is attached after the stored state is applied, so restoring the toggle
		// never cancels an alarm. Switching off cancels the alarm for the stored policy_id.
		user_center_ins_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					String policyId = UIHelper.getSharedPreference(appContext, "policy_id");
					cancelAlarmNotification(policyId);
				}
			}
		});
		
		animation = AnimationUtils.loadAnimation(this,
				R.anim.user_center_hint);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (parentView != null) {
					parentView.setVisibility(View.GONE);
					if (arrowView != null) {
						arrowView.setVisibility(View.GONE);
					}
					if (hintTextView != null) {
						hintTextView.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// The literal string "null" is treated as unset, as is the empty string.
		String version_id = appContext.getProperty("user.version_id");
		String version_name = appContext.getProperty("user.version_name");
		if (version_id != null && !version_id.equals("null") && !version_id.equals("")) {
			UIHelper.operateGetPinpai(appContext, version_id, mHandler);
		}
		if (version_name != null && !version_name.equals("null") && !version_name.equals("")) {
			user_center_car_type_name.setText(version_name);
		}
		
		
		// With a stored insurer name, the header is rebuilt from a fresh corporation list.
		// Otherwise a stored logo alone fills the header, the hotline button and the service
		// request.
		nameInsId = UIHelper.getSharedPreference(appContext, "policy_ins_name");
		if (!nameInsId.equals("")){
			UIHelper.operateGetCorporation(appContext, mHandler);
		}else {
			if( !UIHelper.getSharedPreference(appContext, AppContext.INS_LOGO).equals("") ){
				
				String url = "http://insurance.example" + UIHelper.getSharedPreference(appContext, AppContext.INS_LOGO); 
				UrlImageViewHelper.setUrlDrawable(user_center_ins_company_logo, url);
				user_center_ins_company_name.setText(UIHelper.getSharedPreference(appContext, "policy_ins_name"));
				if (!UIHelper.getSharedPreference(appContext, "policy_ipnumber").equals("null")&& !UIHelper.getSharedPreference(appContext, "policy_ipnumber").equals(""))
				{
					user_center_ins_company_call.setText(UIHelper.getSharedPreference(appContext, "policy_ipnumber"));
					user_center_ins_company_call.setVisibility(View.VISIBLE);
				}
				
				UIHelper.operateGetServiceCompanyResult(2, appContext, UIHelper.getSharedPreference(appContext, "policy_ins_id"), "增值", mHandler);
			}
		}
		// Copies the stored insurer id and name into UserPreference, where doCall reads them for
		// the call record.
		UserPreference.setUcInsId(UserCenterMyWarranty.this, UIHelper.getSharedPreference(appContext, "policy_ins_id"));
		UserPreference.setUcInsName(UserCenterMyWarranty.this, UIHelper.getSharedPreference(appContext, "policy_ins_name"));
		
		user_center_ins_price.setText(UIHelper.getSharedPreference(appContext, "policy_ins_price"));
		
		// An unset date is saved by doSave as "0-0-0", so texts containing that or "0000" are
		// treated as no date, and mYear stays 0.
		String dayString = UIHelper.getSharedPreference(appContext, "policy_end_time");
		if (!dayString.contains("0000") && !dayString.contains("0-0-0")){
			dayString = DateUtils.formatDate(dayString);
			Date end = DateUtils.getDate(dayString);
			if (end != null) { // taken as picked, so a save that leaves the date alone sends it back
				cal.setTime(end);
				listener.onDateSet(null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			}
			user_center_ins_dead_line.setText(dayString);
		}
	}

	@SuppressWarnings("deprecation")
	protected void getVendor() {
		Intent intent = new Intent();
		intent.setClass(this, SelectVendor.class);
		getParent()
		.startActivityForResult(intent, AppConstant.CAR_SELECT_REQ);
	}

	@SuppressWarnings("deprecation")
	private void showDialogAccordingDate() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String selected = user_center_ins_dead_line.getText().toString();
		try {
			Date dateSelected = sdf.parse(selected);
			if (date.after(dateSelected)){
				Toast.makeText(this, "提醒的时间已过期，请重新设置提醒时间.", Toast.LENGTH_SHORT).show();
			} else {
				// 提醒时间为到期日前一个月
				if (dateSelected.getMonth() == 0) {
					// A January end date moves to the same day of December in the previous year,
					// using the Date setters directly.
					dateSelected.setYear(dateSelected.getYear() - 1);
					dateSelected.setMonth(11);
				} else {
					// As the alarm day: the 31st of March gives the last day of February.
					dateSelected = DateUtils.getDate(DateUtils.getBeforOneMonth(dateSelected));
				}
				if (date.after(dateSelected)){
					Toast.makeText(this, "您的保险快到期了!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "我们将在" + sdf.format(dateSelected) +"提醒您!", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picker opens at cal, which holds the stored end date when one was loaded and the current
	 * date otherwise.
	 */
	private void setDeadLine() {
		Dialog dia = new DatePickerDialog(this, listener, cal.get(Calendar.YEAR), + cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)); 
		dia.show();
	}
	
	/**
	 * Shows a confirm dialog for the number on the call button. Confirming first records the call
	 * through operateRecordCallInfo, with the member id, the UserPreference insurer fields and the
	 * current city, then dials and closes the dialog.
	 */
	protected void doCall() {
		final Dialog dialog = new Dialog(UserCenterMyWarranty.this,
				R.style.empty_dialog_style);
		View view = getLayoutInflater().inflate(R.layout.uc_dialog_call, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		
		Button doCall = (Button) view.findViewById(R.id.doCall);
		Button doCancel = (Button) view.findViewById(R.id.doCancel);
		
		doCall.setText("拔打  " + user_center_ins_company_call.getText().toString());
		
		doCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String companyLine = user_center_ins_company_call.getText().toString();
				String companyId = UserPreference.getUcInsId(UserCenterMyWarranty.this);
				String companyName = UserPreference.getUcInsName(UserCenterMyWarranty.this);
				
				UIHelper.operateRecordCallInfo(appContext, getMemberId(), companyId, companyName, appContext.mCurrentLocationCity, companyLine, mHandler);
				
				UIHelper.call(UserCenterMyWarranty.this, companyLine);
				dialog.dismiss();
			}
		});
		
		doCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	private String memberId = "";
	
	/**
	 * Reads member_id from preferences once and caches it; an empty stored value is read again on
	 * the next call.
	 */
	private String getMemberId(){
		if (StringUtils.isEmpty(memberId)){
			memberId = UIHelper.getSharedPreference(appContext, "member_id");
		}
		return memberId;
	}
	
	/**
	 * insId, insName, policyPrice, remind, endTime and logo are set by doSave and read later by
	 * the handler when it persists a successful save. They therefore hold the values of the most
	 * recent save attempt.
	 */
	private String insId = "";
	
	private String insName = "";
	private String policyPrice = "";

	private int remind = 0;

	private String endTime = "";
	
	private String policyId = "";

	private String logo = "";
	
	/**
	 * Collects the fields, with the picked version or insurer taking priority over stored values,
	 * and validates the car before the insurer. It then sends an update when a policy_id is
	 * stored, or a new save otherwise.
	 */
	private void doSave(){
		policyId = UIHelper.getSharedPreference(appContext, "policy_id");		
		String memberId = UIHelper.getSharedPreference(appContext, "member_id");
		// With no date chosen, all three parts are 0, giving "0-0-0", which initDatas later
		// recognises as no date.
		endTime = "" + mYear + "-" + mMonth + "-" + mDay;
		remind = user_center_ins_reminder.isChecked() ? 1 : 0;
		policyPrice = user_center_ins_price.getText().toString().trim();
		
		if (version != null) {
			versionId = version.getVersionId();
			versionName = version.getModelsVersion();
		} else {
			versionId = appContext.getProperty("user.version_id");
			versionName = appContext.getProperty("user.version_name");
			versionId = versionId == null ? "" : versionId;
			versionName = versionName == null ? "" : versionName;
		}
		
		if (corporation != null) {
			insId = corporation.getId() + "";
			insName = corporation.getCompany();
			logo = corporation.getLogo();
		} else {
			logo = UIHelper.getSharedPreference(appContext, AppContext.INS_LOGO);
			insId = UIHelper.getSharedPreference(appContext, "policy_ins_id");
			insName = UIHelper.getSharedPreference(appContext, "policy_ins_name");
		}
		
		// Empty or the text "null" counts as missing, for the car and the insurer alike.
		if (StringUtils.isEmpty(versionName) || "null".equalsIgnoreCase(versionName)) {
			Toast.makeText(UserCenterMyWarranty.this, "请选择您的爱车品牌", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(insId) || "null".equalsIgnoreCase(insId)) {
			Toast.makeText(UserCenterMyWarranty.this, "请选择保险公司", Toast.LENGTH_SHORT).show();
		} else {
			if (!"null".equalsIgnoreCase(policyId) && !StringUtils.isEmpty(policyId)) {
				UIHelper.operateUpdatePolicy(appContext, policyId, memberId, insId, insName, endTime, remind, policyPrice, versionId, versionName, mHandler);
			} else {
				UIHelper.operateSavePolicy(appContext, memberId, insId, insName, endTime, remind, policyPrice, versionId, versionName, mHandler);
			}
		}    
	}
	
	// 设置保单通知
	private void doSetAlarNotification() {
		String policyId = UIHelper.getSharedPreference(appContext, "policy_id");
		// An alarm is scheduled only when the stored policy_id is non-empty and an end date was
		// picked or stored, since mYear stays 0 otherwise.
		if (!policyId.equals("") && mYear != 0) {
			
			// Any earlier alarm for this policy is cancelled first, so turning the reminder off
			// before saving leaves no alarm behind.
			cancelAlarmNotification(policyId);
			
			
			if (user_center_ins_reminder.isChecked()){
				
				String endTime = mYear + "-" + mMonth + "-" + mDay;
				
				if (aManager != null) {
					Intent intent = new Intent(this, PolicyExpireTimeNotification.class);
					// The data URI, action and request code all derive from the policy id. This
					// lets cancelAlarmNotification build a matching PendingIntent, since matching
					// ignores extras.
					intent.setData(Uri.parse("content://calendar/calendar_alerts/qubao_" + policyId)); 
					intent.setAction("com.garvolix.crazycarinsurance.activity.PolicyExpireTimeNotification");
					intent.putExtra("expiretime_policy_id", policyId);
					intent.putExtra("expiretime_policy_name", insName);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(this, StringUtils.toInt(policyId), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					DateUtils.getTime(endTime);
					SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
					Date start = null;
					Calendar c=Calendar.getInstance();    
					try {
						// The alarm goes one month before the end date, at 8:03 after midnight. If
						// parsing fails, c keeps the current time and the alarm fires at once.
						String afterOneMonthDate = DateUtils.getBeforOneMonth(sdFormat.parse(endTime));
						start = sdFormat.parse(afterOneMonthDate);
						c.setTime(start);
						c.add(Calendar.HOUR, 8);
						c.add(Calendar.MINUTE, 3);
					} catch (ParseException e) {
					}
					
					SimpleDateFormat sdF = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					sdF.format(c.getTime());
					
					// RTC does not wake a sleeping device; the broadcast is delivered when the
					// device next wakes.
					aManager.set(AlarmManager.RTC , c.getTimeInMillis(), pendingIntent);
				}
			}
		} 
	}
	
	/**
	 * Rebuilds the same data URI, action and request code used when scheduling, so the cancel
	 * matches that policy's alarm. Any exception is swallowed, so a failed cancel is silent.
	 */
	private void cancelAlarmNotification(String policyId) {
		try {
			if (aManager != null) {
				Intent intent = new Intent(this, PolicyExpireTimeNotification.class);
				intent.setData(Uri.parse("content://calendar/calendar_alerts/qubao_" + policyId));
				intent.setAction("com.garvolix.crazycarinsurance.activity.PolicyExpireTimeNotification");
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						UserCenterMyWarranty.this, StringUtils.toInt(policyId), intent, PendingIntent.FLAG_IMMUTABLE);
				aManager.cancel(pendingIntent);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Car-picker results show the version name and, when a brand came back, fetch brand data by
	 * version id. Insurer-picker results update the header and reload the service grid. Neither
	 * choice is persisted until doSave succeeds.
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AppConstant.CAR_SELECT_REQ
				&& resultCode == AppConstant.CAR_SELECT_RES) {
			version = (Version) data.getSerializableExtra("version");
			brand = (Brand) data.getSerializableExtra("brand");

			if (version != null) {
				user_center_car_type_name.setText(version
						.getModelsVersion());
			}
			if (brand != null) {
				UIHelper.operateGetPinpai(appContext, version.getVersionId(), mHandler);
			}
		} else if (requestCode == AppConstant.INS_TYPE_REQ
				&& resultCode == AppConstant.INS_TYPE_RES) {
			corporation = (Corporation) data.getSerializableExtra("corporation");
			
			if (corporation != null) {
				String url = "http://insurance.example" + corporation.getLogo();
				UrlImageViewHelper.setUrlDrawable(
						user_center_ins_company_logo, url);
				user_center_ins_company_name.setText(corporation
						.getCompany());
				user_center_ins_company_call.setText(corporation
						.getHotline());
				user_center_ins_company_call
						.setVisibility(View.VISIBLE);
			}
			// The grid is cleared before the new request because showAdditionalServices only
			// appends rows.
			user_center_service_ll.removeAllViews();
			
			if (corporation != null) {
				UIHelper.operateGetServiceCompanyResult(2, appContext, corporation.getId() + "", "增值", mHandler);
			}
		}
	}

}
