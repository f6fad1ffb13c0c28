/*
 * Shows and edits the user's one stored insurance policy: car model, insurer with its logo and
 * hotline, deadline, price, a reminder toggle and the insurer's value-added services. initDatas
 * reads the saved policy from shared preferences and app properties, fills the views, and starts
 * requests through UIHelper whose replies arrive in mHandler, keyed by msg.arg1 for the request
 * and msg.what for success or error. Car and insurer choices come back through onActivityResult,
 * and the deadline through a DatePickerDialog whose listener updates cal, mYear, mMonth and mDay.
 * doSave collects all of this into the policy fields and sends a save or an update. The reply
 * handler writes those fields back to preferences and then calls doSetAlarNotification, which
 * schedules the expiry alarm for the stored policy id.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
 * 我的保险
 */
public class UserCenterMyWarrantyWithTitle extends Activity {
	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	private SHSharedPreferences sharedPreferences;

	private RelativeLayout user_center_car_type_rl;
	private ImageView user_center_car_type;
	private TextView user_center_car_type_name;
	private RelativeLayout user_center_ins_company_rl;
	private ImageView user_center_ins_company_logo;
	private TextView user_center_ins_company_name;
	private Button user_center_ins_company_call;
	private RelativeLayout user_center_ins_dead_line_rl;
	private TextView user_center_ins_dead_line;
	private RelativeLayout user_center_ins_price_rl;
	private TextView user_center_ins_price;
	private RelativeLayout user_center_ins_reminder_rl;
	private ToggleButton user_center_ins_reminder;
	private LinearLayout user_center_service_ll;
	private ImageView user_center_service_cover;

	/**
	 * Loaded in initDatas. When it ends, its listener hides parentView and, if they are set,
	 * arrowView and hintTextView.
	 */
	private Animation animation;
	private AppContext appContext;
	/**
	 * Taken from the system service in initDatas. Both alarm methods do nothing while it is null.
	 */
	private AlarmManager aManager;

	/**
	 * Set only by the car-selection result. When it is non-null, doSave takes the version id and
	 * name from it instead of from the stored app properties.
	 */
	private Version version = null;
	private Brand brand = null;
	private View parentView = null;
	private View arrowView = null;
	private TextView hintTextView = null;
	/**
	 * Set by the GET_PINPAI reply. Its model id picks the matching entry in the later GET_MODELS
	 * reply.
	 */
	private PinpaiResult pinpaiResult;
	/**
	 * Set by the insurer-selection result. When it is non-null, doSave takes the insurer id, name
	 * and logo from it instead of from preferences.
	 */
	private Corporation corporation;
	private ImageView my_warranty_tips_img;

	/**
	 * mMonth is 1-based, unlike cal's 0-based month. All three stay 0 until onDateSet runs, and
	 * doSave and doSetAlarNotification depend on that.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Holds the services kept from the compare reply. showAdditionalServices lays them out three
	 * to a row, and an item's checked flag decides which cell shows its intro.
	 */
	private List<ServiceInfo> mServiceInfos = new ArrayList<ServiceInfo>();
	private List<Corporation> mCorporations = new ArrayList<Corporation>();

	/**
	 * Receives the replies to UIHelper requests on the thread that built the activity. arg1 names
	 * the request type and what tells success from error. The models and pinpai cases handle only
	 * success.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case AppConstant.HANDLER_TYPE_GET_CORPORATION:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					CorporationResult corporationResult = (CorporationResult) msg.obj;
					if (corporationResult != null) {
						// The cached list is replaced only by a non-empty reply, so an empty one
						// leaves the earlier entries in place.
						if (corporationResult.getCorporations().size() > 0) {
							mCorporations.clear();
							mCorporations
									.addAll(corporationResult.getCorporations());
							for (Corporation corporation : mCorporations) {
								// Compares the stored insurer name against each company. The first
								// match fills the logo, name and hotline, then asks for services,
								// and the break stops the search there.
								if (nameInsId.equals(corporation.getCompany())) {
									UrlImageViewHelper
											.setUrlDrawable(
													user_center_ins_company_logo,
													"http://app-server.example"
															+ corporation
																	.getLogo());
									user_center_ins_company_name
											.setText(corporation.getCompany());
									user_center_ins_company_call
											.setText(corporation.getHotline());
									user_center_ins_company_call
											.setVisibility(View.VISIBLE);
									// The services are requested for the stored policy_ins_id, not
									// for the matched corporation's id. The reply lands in the
									// GET_SERVICE_COMPARE_RESULT case below.
									UIHelper.operateGetServiceCompanyResult(
											2,
											appContext, UIHelper
													.getSharedPreference(
															appContext,
															"policy_ins_id"),
											"增值",
											UserCenterMyWarrantyWithTitle.this.mHandler);
									break;
								}
							}
						}
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj)
							.makeToast(UserCenterMyWarrantyWithTitle.this);
					break;
				}
				break;
			case AppConstant.HANDLER_TYPE_GET_MODELS:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					ModelResult modelResult = (ModelResult) msg.obj;
					if (modelResult != null) {
						List<Model> models = modelResult.getModels();
						for (Model model : models) {
							// Integer.parseInt throws NumberFormatException if a model id is not
							// numeric. Only the first matching model sets the car image.
							if (pinpaiResult.getModelId() == Integer
									.parseInt(model.getModelId())) {
								UrlImageViewHelper.setUrlDrawable(
										user_center_car_type,
										"http://app-server.example" + model.getImage());
								break;
							}
						}
					}
					break;
				}
				break;
			case AppConstant.HANDLER_TYPE_GET_SERVICE_COMPARE_RESULT:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					List<List<ServiceInfo>> serviceInfoResult = (List<List<ServiceInfo>>) msg.obj;
					// The list is cleared before the null check, so a null reply leaves it empty.
					// showAdditionalServices then adds no rows but still hides the cover.
					mServiceInfos.clear();
					if (serviceInfoResult != null) {
						// Only the first inner list of the reply is read.
						List<ServiceInfo> serviceInfos = serviceInfoResult
								.get(0);
						for (ServiceInfo serviceInfo : serviceInfos) {
							// Keeps only entries whose form is 1 and whose value is the string
							// "-1". All other entries are dropped.
							if ((serviceInfo.getForm() == 1)
									&& (serviceInfo.getValue().equals("-1"))) {
								mServiceInfos.add(serviceInfo);
							}
						}
					}
					// Appends rows to user_center_service_ll without clearing it first.
					showAdditionalServices();
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj)
							.makeToast(UserCenterMyWarrantyWithTitle.this);
					break;
				}
				break;
			case AppConstant.HANDLER_TYPE_SAVE_POLICY:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					SavePolicyResult savePolicyResult = (SavePolicyResult) msg.obj;
					if (savePolicyResult != null) {
						// Storing the returned id as policy_id makes every later doSave send an
						// update instead of a new save.
						UIHelper.putSharedPreference(appContext, "policy_id",
								savePolicyResult.getIpId() + "");
						UIHelper.putSharedPreference(appContext,
								"policy_ins_id", insId);
						UIHelper.putSharedPreference(appContext,
								"policy_ins_name", insName);
						UIHelper.putSharedPreference(appContext,
								"policy_ins_price", policyPrice);
						UIHelper.putSharedPreference(appContext,
								"policy_remind", remind + "");
						UIHelper.putSharedPreference(appContext,
								"policy_end_time", endTime);
						// Runs after policy_id is stored because doSetAlarNotification reads the
						// id from preferences, and with no id it sets nothing.
						doSetAlarNotification();
						Toast.makeText(UserCenterMyWarrantyWithTitle.this,
								"保单保存成功", Toast.LENGTH_SHORT).show();
						appContext.setProperty("user.version_id",
								versionId);
						appContext.setProperty("user.version_name",
								versionName);
						// The logo is stored only when it is non-empty, so an earlier stored logo
						// stays otherwise.
						if (logo.length() > 0) {
							UIHelper.putSharedPreference(appContext,
									AppContext.INS_LOGO, logo);
						}
						// The hotline is stored as it currently appears on the call button.
						UIHelper.putSharedPreference(appContext, "policy_ipnumber", user_center_ins_company_call.getText().toString());
					} else {
						Toast.makeText(UserCenterMyWarrantyWithTitle.this,
								"保单保存失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj)
							.makeToast(UserCenterMyWarrantyWithTitle.this);
					break;
				}
				break;
			case AppConstant.HANDLER_TYPE_UPDATE_POLICY:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					MessageResult messageResult = (MessageResult) msg.obj;
					if (messageResult != null) {
						// The update counts as done only when the message equals "true", ignoring
						// case. Any other message, or a null result, shows the failure toast. The
						// stores match the save case except policy_id, which already exists.
						if ("true".equalsIgnoreCase(messageResult.getMessage())) {
							UIHelper.putSharedPreference(appContext,
									"policy_ins_id", insId);
							UIHelper.putSharedPreference(appContext,
									"policy_ins_name", insName);
							UIHelper.putSharedPreference(appContext,
									"policy_ins_price", policyPrice);
							UIHelper.putSharedPreference(appContext,
									"policy_remind", remind + "");
							UIHelper.putSharedPreference(appContext,
									"policy_end_time", endTime);
							doSetAlarNotification();
							Toast.makeText(UserCenterMyWarrantyWithTitle.this,
									"保单修改成功", Toast.LENGTH_SHORT).show();
							appContext.setProperty("user.version_id",
									versionId);
							appContext.setProperty("user.version_name",
									versionName);
							if (logo.length() > 0) {
								UIHelper.putSharedPreference(appContext,
										AppContext.INS_LOGO, logo);
							}
							UIHelper.putSharedPreference(appContext, "policy_ipnumber", user_center_ins_company_call.getText().toString());
						} else {
							Toast.makeText(UserCenterMyWarrantyWithTitle.this,
									"保单修改失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserCenterMyWarrantyWithTitle.this,
								"保单修改失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj)
							.makeToast(UserCenterMyWarrantyWithTitle.this);
					break;
				}
				break;
			case AppConstant.HANDLER_TYPE_GET_COMPANY_INFO_RESULT:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					CompanyInfoResult companyResult = (CompanyInfoResult) msg.obj;
					if (companyResult != null) {
						// Replaces the hotline on the call button with the line from the company
						// info and makes the button visible.
						user_center_ins_company_call.setText(companyResult
								.getCompanyInfo().getLine());
						user_center_ins_company_call.setVisibility(View.VISIBLE);
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj)
							.makeToast(UserCenterMyWarrantyWithTitle.this);
					break;
				}
				break;
			case AppConstant.HANDLER_TYPE_GET_PINPAI:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					// The result is assigned even when it is null. A non-null result starts a
					// models request for its vendor id, answered in the GET_MODELS case.
					pinpaiResult = (PinpaiResult) msg.obj;
					if (pinpaiResult != null) {
						UIHelper.operateGetModels(appContext, pinpaiResult
								.getVendorId() + "", mHandler);
					}
					break;
				}
				break;
			}
		}
	};

	/**
	 * 动态显示购买的增值服务
	 */
	private void showAdditionalServices() {
		// Splits the items into rows of three by rounding up. For example, total 7 gives 7 % 3 =
		// 1, so 7 / 3 + 1 = 3 rows, and the last row holds only index 6.
		int total = mServiceInfos.size();
		int lines;
		if (total % 3 == 0) {
			lines = total / 3;
		} else {
			lines = total / 3 + 1;
		}
		for (int i = 0; i < lines; i++) {
			// These are the list indices of the three cells in row i. Any index at or beyond total
			// leaves its cell empty.
			final int i0 = i * 3 + 0;
			final int i1 = i * 3 + 1;
			final int i2 = i * 3 + 2;

			// A fresh row view is inflated on each pass and attached at the end of the loop.
			View view = getLayoutInflater().inflate(
					R.layout.tablerow_uc_additional_tablelayout, null);
			CheckBox cell0cb = (CheckBox) view
					.findViewById(R.id.uc_dynamic_cell_0_cb);
			ImageView cell0bg = (ImageView) view
					.findViewById(R.id.uc_dynamic_cell_0_iv);
			LinearLayout cell1 = (LinearLayout) view
					.findViewById(R.id.uc_dynamic_cell_1_ll);
			CheckBox cell1cb = (CheckBox) view
					.findViewById(R.id.uc_dynamic_cell_1_cb);
			ImageView cell1bg = (ImageView) view
					.findViewById(R.id.uc_dynamic_cell_1_iv);
			LinearLayout cell2 = (LinearLayout) view
					.findViewById(R.id.uc_dynamic_cell_2_ll);
			CheckBox cell2cb = (CheckBox) view
					.findViewById(R.id.uc_dynamic_cell_2_cb);
			ImageView cell2bg = (ImageView) view
					.findViewById(R.id.uc_dynamic_cell_2_iv);
			TextView cell0tv = (TextView) view
					.findViewById(R.id.user_center_additional_service_tv_0);
			// Intros start hidden. Only a checked item shows its intro and background image.
			cell0tv.setVisibility(View.GONE);
			TextView cell1tv = (TextView) view
					.findViewById(R.id.user_center_additional_service_tv_1);
			cell1tv.setVisibility(View.GONE);
			TextView cell2tv = (TextView) view
					.findViewById(R.id.user_center_additional_service_tv_2);
			cell2tv.setVisibility(View.GONE);
			// Cell 0 needs no else branch: a row exists only when its first index is below total.
			if (i * 3 + 0 < total) {
				cell0cb.setText(mServiceInfos.get(i0).getName());
				if (mServiceInfos.get(i0).isChecked()) {
					cell0bg.setVisibility(View.VISIBLE);
					cell0tv.setVisibility(View.VISIBLE);
					cell0tv.setText(mServiceInfos.get(i0).getIntro());
				} else {
					cell0bg.setVisibility(View.GONE);
					cell0tv.setVisibility(View.GONE);
				}
				// A tap unchecks all items, marks this one and rebuilds every row, so at most one
				// service shows its intro. The removeAllViews call is needed because the rebuild
				// appends.
				cell0cb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (ServiceInfo serviceInfo : mServiceInfos) {
							serviceInfo.setChecked(false);
						}
						user_center_service_ll.removeAllViews();
						mServiceInfos.get(i0).setChecked(true);
						showAdditionalServices();
					}
				});
			}
			if (i * 3 + 1 < total) {
				cell1cb.setText(mServiceInfos.get(i1).getName());
				if (mServiceInfos.get(i1).isChecked()) {
					cell1bg.setVisibility(View.VISIBLE);
					cell1tv.setVisibility(View.VISIBLE);
					cell1tv.setText(mServiceInfos.get(i1).getIntro());
				} else {
					cell1bg.setVisibility(View.GONE);
					cell1tv.setVisibility(View.GONE);
				}
				cell1cb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (ServiceInfo serviceInfo : mServiceInfos) {
							serviceInfo.setChecked(false);
						}
						user_center_service_ll.removeAllViews();
						mServiceInfos.get(i1).setChecked(true);
						showAdditionalServices();
					}
				});
			} else {
				// INVISIBLE keeps the empty cell's space in the layout, while GONE would not.
				cell1.setVisibility(View.INVISIBLE);
			}
			if (i * 3 + 2 < total) {
				cell2cb.setText(mServiceInfos.get(i2).getName());
				if (mServiceInfos.get(i2).isChecked()) {
					cell2bg.setVisibility(View.VISIBLE);
					cell2tv.setVisibility(View.VISIBLE);
					cell2tv.setText(mServiceInfos.get(i2).getIntro());
				} else {
					cell2bg.setVisibility(View.GONE);
					cell2tv.setVisibility(View.GONE);
				}
				cell2cb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (ServiceInfo serviceInfo : mServiceInfos) {
							serviceInfo.setChecked(false);
						}
						user_center_service_ll.removeAllViews();
						mServiceInfos.get(i2).setChecked(true);
						showAdditionalServices();
					}
				});
			} else {
				cell2.setVisibility(View.INVISIBLE);
			}
			user_center_service_ll.addView(view);
		}
		// The cover is hidden once the rows are built, even when there are none.
		user_center_service_cover.setVisibility(View.GONE);			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initDatas because initDatas uses the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_my_warranty_with_title);

		initViews();
		initDatas();
		// Records an analytics event for opening this screen.
		MobclickAgent.onEvent(this, "my_ins_policy");
	}

	protected void initTitle() {
		leftBtn = (Button) findViewById(R.id.title_left);
		rightBtn = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_title);
		title.setText(R.string.main_bar_info_my_policy);
		// Only the left title button is active, and it closes the screen.
		rightBtn.setVisibility(Button.INVISIBLE);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		initTitle();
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
		// The save button is the only path to doSave.
		findViewById(R.id.uc_update).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSave();
			}
		});
	}

	/**
	 * 初始化数据和提示动画
	 */
	private void initDatas() {
		my_warranty_tips_img = (ImageView) findViewById(R.id.my_warranty_tips_img);
		// Uses the preference store named "intance" only for the first-visit tip flag.
		sharedPreferences = new SHSharedPreferences(this,
				"intance");
		Boolean tuan_first = sharedPreferences
				.getBoolValue("my_warranty_first");

		// The tip image shows until it is tapped once. The tap stores true, so the tip stays
		// hidden on later visits.
		if (tuan_first == false) {
			my_warranty_tips_img.setVisibility(View.VISIBLE);
			my_warranty_tips_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					my_warranty_tips_img.setVisibility(View.GONE);
					sharedPreferences
							.putBoolValue(
									"my_warranty_first",
									true);
				}
			});
		} else {
			my_warranty_tips_img.setVisibility(View.GONE);

		}
		// appContext must be set before any UIHelper call below.
		appContext = (AppContext) getApplicationContext();
		aManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		user_center_car_type_rl.setOnClickListener(clickListener);
		user_center_ins_company_rl.setOnClickListener(clickListener);
		user_center_ins_company_call.setOnClickListener(clickListener);
		user_center_ins_dead_line_rl.setOnClickListener(clickListener);
		user_center_ins_price_rl.setOnClickListener(clickListener);
		// An empty stored value means the reminder is off. Otherwise it is on only when the value
		// parses to 1, and parseInt throws on non-numeric text.
		String tempRemind = UIHelper.getSharedPreference(appContext,
				"policy_remind");
		if (tempRemind.equals("")) {
			user_center_ins_reminder.setChecked(false);
		} else {
			user_center_ins_reminder.setChecked(Integer.parseInt(tempRemind) == 1 ? true
					: false);
		}
		user_center_ins_reminder.setOnClickListener(clickListener);
		// This listener is registered after the stored state is restored, so the restore does not
		// cancel an alarm. Turning the toggle off cancels the alarm for the stored policy id, and
		// turning it on is handled by clickListener.
		user_center_ins_reminder.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					String policyId = UIHelper.getSharedPreference(appContext, "policy_id");
					cancelAlarmNotification(policyId);
				}
			}
		});
		animation = AnimationUtils.loadAnimation(this, R.anim.user_center_hint);
		animation.setAnimationListener(new AnimationListener() {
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
		// A missing property, an empty one, or the text "null" all count as absent.
		String version_id = appContext.getProperty("user.version_id");
		String version_name = appContext
				.getProperty("user.version_name");
		if (version_id != null && !version_id.equals("null")
				&& !version_id.equals("")) {
			// Starts the chain pinpai, then models, then car image, all in mHandler.
			UIHelper.operateGetPinpai(appContext, version_id, mHandler);
		}
		if (version_name != null && !version_name.equals("null")
				&& !version_name.equals("")) {
			user_center_car_type_name.setText(version_name);
		}
		// Despite its name, nameInsId holds the stored insurer name, which the corporation reply
		// is matched against.
		nameInsId = UIHelper.getSharedPreference(appContext, "policy_ins_name");
		if (!nameInsId.equals("")) {
			// With a stored name, the logo, hotline and services are filled by the corporation
			// reply. Otherwise they come from preferences, and only when a logo is stored.
			UIHelper.operateGetCorporation(appContext, mHandler);
		} else {
			String logo = UIHelper.getSharedPreference(appContext,
					AppContext.INS_LOGO);
			if (!logo.equals("")) {
				UrlImageViewHelper.setUrlDrawable(user_center_ins_company_logo,
						"http://app-server.example"
								+ UIHelper.getSharedPreference(appContext,
										AppContext.INS_LOGO));
				user_center_ins_company_name.setText(UIHelper
						.getSharedPreference(appContext, "policy_ins_name"));
				// The stored hotline is shown only when it is neither empty nor the text "null".
				if (!UIHelper.getSharedPreference(appContext, "policy_ipnumber").equals("null") && !UIHelper.getSharedPreference(appContext, "policy_ipnumber").equals("")) {
					user_center_ins_company_call.setText(UIHelper
							.getSharedPreference(appContext, "policy_ipnumber"));
					user_center_ins_company_call.setVisibility(View.VISIBLE);
				}
				UIHelper.operateGetServiceCompanyResult(
						2,
						appContext, UIHelper.getSharedPreference(appContext,
								"policy_ins_id"), "增值", mHandler);
			}
		}
		// Copies the stored insurer id and name into UserPreference, where doCall reads them for
		// the call record.
		UserPreference.setUcInsId(UserCenterMyWarrantyWithTitle.this,
				UIHelper.getSharedPreference(appContext, "policy_ins_id"));
		UserPreference.setUcInsName(UserCenterMyWarrantyWithTitle.this,
				UIHelper.getSharedPreference(appContext, "policy_ins_name"));
		user_center_ins_price.setText(UIHelper.getSharedPreference(appContext,
				"policy_ins_price"));
		String dayString = UIHelper.getSharedPreference(appContext,
				"policy_end_time");
		// Deadlines containing "0000" or "0-0-0" count as unset. doSave writes "0-0-0" when no
		// date was picked or stored.
		if (!dayString.contains("0000") && !dayString.contains("0-0-0")) {
			// The stored deadline is reformatted and then parsed. A null parse result skips the
			// calendar update but still shows the text.
			dayString = DateUtils.formatDate(dayString);
			Date end = DateUtils.getDate(dayString);
			if (end != null) { // taken as picked, so a save that leaves the date alone sends it back
				cal.setTime(end);
				// Calling the date listener directly with a null picker sets cal, mYear, mMonth
				// and mDay as if the user had picked the stored date.
				listener.onDateSet(null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			}
			// Overwrites the unpadded text written by onDateSet with the formatted string.
			user_center_ins_dead_line.setText(dayString);
		}
	}

	/**
	 * 选择车型
	 */
	protected void getVendor() {
		// The chosen Version and Brand come back as serializable extras.
		Intent intent = new Intent();
		intent.setClass(UserCenterMyWarrantyWithTitle.this, SelectVendor.class);
		// Answered in onActivityResult with result code CAR_SELECT_RES.
		startActivityForResult(intent, AppConstant.CAR_SELECT_REQ);
	}

	/**
	 * One listener serves several views and dispatches on the view id.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.user_center_car_type_rl:
				getVendor();
				break;
			case R.id.user_center_ins_company_rl:
				intent.setClass(UserCenterMyWarrantyWithTitle.this,
						UserCenterSelectIns.class);
				// Answered in onActivityResult with result code INS_TYPE_RES.
				startActivityForResult(intent,
						AppConstant.INS_TYPE_REQ);
				break;
			case R.id.user_center_ins_company_call:
				doCall();
				break;
			case R.id.user_center_ins_dead_line_rl:
				setDeadLine();
				break;
			case R.id.user_center_ins_reminder:
				// A ToggleButton flips its state before onClick runs, so isChecked here is the new
				// state. Only turning it on shows the reminder toast.
				if (user_center_ins_reminder.isChecked()) {
					showDialogAccordingDate();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shared by the picker's starting values, onDateSet and initDatas. It starts at the current
	 * time, so the picker opens on today when nothing is stored.
	 */
	private Calendar cal = Calendar.getInstance();
	/**
	 * Writes the picked date three ways: into cal with a 0-based month, into mYear, mMonth and
	 * mDay with a 1-based month, and into the label as unpadded year-month-day. Picker month 0
	 * gives mMonth 1.
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;

			user_center_ins_dead_line.setText(new StringBuilder(String.valueOf(year))
					.append("-").append(monthOfYear + 1).append("-").append(dayOfMonth));

		}
	};

	private String memberId = "";// 用户的Id
	private String versionId = "";// 品牌的型号ID
	private String versionName = "";// 品牌的型号名称
	/**
	 * These policy fields are filled by doSave and read back in mHandler's save and update
	 * replies, so they hold the values of the last request sent.
	 */
	private String insId = "";// 保险公司的Id
	private String insName = "";// 保险公司的名称
	private String policyPrice = "";// 价格
	private int remind = 0;//用户是否提醒 0不是 1是
	private String endTime = "";// 保险到期日
	private String policyId = "";// 保单Id
	private String logo = "";// 保险公司的LOGO
	/**
	 * Set in initDatas from the stored insurer name.
	 */
	private String nameInsId;

	/**
	 * 保单提醒
	 */
	private void showDialogAccordingDate() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The deadline label is parsed with yyyy-MM-dd, which accepts unpadded months and days.
		// Text that does not parse throws ParseException, and the catch below prints it without
		// showing a toast.
		String selected = user_center_ins_dead_line.getText().toString();
		Date dateSelected;
		try {
			dateSelected = sdf.parse(selected);
			// A deadline that has already passed only shows the expired toast.
			if (date.after(dateSelected)) {
				Toast.makeText(UserCenterMyWarrantyWithTitle.this, "提醒的时间已过期，请重新设置提醒时间.", Toast.LENGTH_SHORT).show();
			} else {
				// 提醒时间为到期日前一个月
				if (dateSelected.getMonth() == 0) {
					// For a January deadline, the year drops by one and the month becomes 11,
					// December, with the day of month unchanged.
					dateSelected.setYear(dateSelected.getYear() - 1);
					dateSelected.setMonth(11);
				} else {
					// As the alarm day: the 31st of March gives the last day of February.
					dateSelected = DateUtils.getDate(DateUtils.getBeforOneMonth(dateSelected));
				}
				// The reminder day is one month before the deadline. If it has already passed, the
				// toast warns that the policy is close to expiry; otherwise it names that day.
				// This method shows toasts only; the alarm is set after a save.
				if (date.after(dateSelected)) {
					Toast.makeText(UserCenterMyWarrantyWithTitle.this, "您的保险快到期了!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UserCenterMyWarrantyWithTitle.this, "我们将在" + sdf.format(dateSelected) + "提醒您!", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置到期日
	 */
	private void setDeadLine() {
		// Opens the picker on cal's date. The choice reaches the listener above.
		new DatePickerDialog(UserCenterMyWarrantyWithTitle.this, listener,
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 拨打电话
	 */
	protected void doCall() {
		// A dismissible dialog whose call button shows the current hotline.
		final Dialog dialog = new Dialog(UserCenterMyWarrantyWithTitle.this,
				R.style.empty_dialog_style);
		View dialogView = getLayoutInflater().inflate(R.layout.uc_dialog_call,
				null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dialogView);
		dialog.show();
		Button doCall = (Button) dialogView.findViewById(R.id.doCall);
		Button doCancel = (Button) dialogView.findViewById(R.id.doCancel);
		doCall.setText("拔打  " + user_center_ins_company_call.getText().toString());
		doCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String tel = user_center_ins_company_call.getText().toString();
				String companyId = UserPreference.getUcInsId(UserCenterMyWarrantyWithTitle.this);
				String companyName = UserPreference.getUcInsName(UserCenterMyWarrantyWithTitle.this);

				// Sends a call record with the member id, the insurer id and name from
				// UserPreference, the current city and the number, and then dials that number.
				UIHelper.operateRecordCallInfo(appContext,
						getMemberId(), companyId, companyName,
						appContext.mCurrentLocationCity, tel, mHandler);
				UIHelper.call(UserCenterMyWarrantyWithTitle.this, tel);

				dialog.dismiss();
			}
		});
		doCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private String getMemberId() {
		// The member id is cached once it is non-empty. While it is empty, each call reads
		// preferences again.
		if (StringUtils.isEmpty(memberId)) {
			memberId = UIHelper.getSharedPreference(appContext, "member_id");
		}
		return memberId;
	}

	/**
	 * 保存保单
	 */
	private void doSave() {
		// A stored policy id decides between sending an update and sending a new save.
		policyId = UIHelper.getSharedPreference(appContext, "policy_id");
		String memberId = UIHelper.getSharedPreference(appContext, "member_id");
		// With no date picked or stored, all three fields are 0 and endTime becomes "0-0-0".
		endTime = new StringBuilder(String.valueOf(mYear)).append("-")
				.append(mMonth).append("-").append(mDay).toString();
		// The toggle is stored as 1 for on and 0 for off.
		remind = user_center_ins_reminder.isChecked() ? 1 : 0;
		policyPrice = user_center_ins_price.getText().toString().trim();
		// A car picked on this screen wins over the stored properties. Missing stored values
		// become empty strings for the checks below.
		if (version != null) {
			versionId = version.getVersionId();
			versionName = version.getModelsVersion();
		} else {
			versionId = appContext.getProperty("user.version_id");
			versionName = appContext
					.getProperty("user.version_name");
			if (versionId == null) {
				versionId = "";
			}
			if (versionName == null) {
				versionName = "";
			}
		}
		if (corporation != null) {
			insId = new StringBuilder(String.valueOf(corporation.getId()))
					.toString();
			insName = corporation.getCompany();
			logo = corporation.getLogo();
		} else {
			logo = UIHelper.getSharedPreference(appContext,
					AppContext.INS_LOGO);
			insId = UIHelper.getSharedPreference(appContext, "policy_ins_id");
			insName = UIHelper.getSharedPreference(appContext,
					"policy_ins_name");
		}
		// Checks the car first, then the insurer. An empty value or the text "null" fails the
		// check, shows a toast and sends nothing.
		if (StringUtils.isEmpty(versionName)
				|| "null".equalsIgnoreCase(versionName)) {
			Toast.makeText(this, "请选择您的爱车品牌", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(insId)
				|| "null".equalsIgnoreCase(insId)) {
			Toast.makeText(this, "请选择保险公司", Toast.LENGTH_SHORT).show();
		} else {
			// With no policy id the policy is saved as new, and the reply stores the new id.
			// Otherwise the existing policy is updated.
			if ("null".equalsIgnoreCase(policyId)
					|| StringUtils.isEmpty(policyId)) {
				UIHelper.operateSavePolicy(appContext, memberId, insId,
						insName, endTime, remind, policyPrice, versionId,
						versionName, mHandler);
			} else {
				UIHelper.operateUpdatePolicy(appContext, policyId, memberId,
						insId, insName, endTime, remind, policyPrice,
						versionId, versionName, mHandler);
			}
		}
	}

	/**
	 * The policy id comes from preferences, so a save reply must store it before calling this.
	 */
	private void doSetAlarNotification() {
		String policyId = UIHelper.getSharedPreference(appContext, "policy_id");
		if (!policyId.equals("")) {
			// mYear is 0 until a date is picked or a stored deadline is shown, so no alarm is set
			// without a date.
			if (mYear != 0) {
				// The old alarm is cancelled first so each policy keeps at most one alarm. If the
				// toggle is off, the policy ends up with none.
				cancelAlarmNotification(policyId);
				if (user_center_ins_reminder.isChecked()) {
					String endTime = new StringBuilder(String.valueOf(mYear))
							.append("-").append(mMonth).append("-").append(mDay).toString();
					if (aManager != null) {
						Intent intent = new Intent(UserCenterMyWarrantyWithTitle.this,
								PolicyExpireTimeNotification.class);
						// Intents that differ only in extras count as equal. The per-policy data
						// URI, along with the request code from the id, keeps each policy's
						// PendingIntent separate.
						intent.setData(Uri.parse("content://calendar/calendar_alerts/qubao_"
								+ policyId));
						intent.setAction(PolicyExpireTimeNotification.class.getName());
						intent.putExtra("expiretime_policy_id", policyId);
						intent.putExtra("expiretime_policy_name", insName);
						// FLAG_UPDATE_CURRENT makes an existing PendingIntent take the new insurer
						// name extra.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(
										UserCenterMyWarrantyWithTitle.this,
										StringUtils.toInt(policyId), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
						DateUtils.getTime(endTime);
						SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
						Calendar c = Calendar.getInstance();
						try {
							// The alarm time is midnight of the date one month before the
							// deadline, plus 8 hours and 3 minutes, giving 08:03. On a
							// ParseException, c keeps the current time.
							String afterOneMonthDate = DateUtils	.getBeforOneMonth(sdFormat.parse(endTime));
							Date date = sdFormat.parse(afterOneMonthDate);
							c.setTime(date);
							c.add(Calendar.HOUR, 8);
							c.add(Calendar.MINUTE, 3);
						} catch (ParseException e) {
						}
						SimpleDateFormat sdF = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
						sdF.format(c.getTime());
						// RTC fires at wall-clock time and does not wake a sleeping device.
						aManager.set(AlarmManager.RTC, c.getTimeInMillis(), pendingIntent);
					}
				}
			}
		}
	}

	/**
	 * cancel alarm
	 * 
	 * @param policyId
	 */
	private void cancelAlarmNotification(String policyId) {
		// The Intent must match the one built in doSetAlarNotification in component, data and
		// action, with the same request code, for the PendingIntent to match. Any exception is
		// swallowed.
		try {
			if (aManager != null) {
				Intent intent = new Intent(UserCenterMyWarrantyWithTitle.this,
						PolicyExpireTimeNotification.class);
				intent.setData(Uri.parse("content://calendar/calendar_alerts/qubao_"	+ policyId));
				intent.setAction(PolicyExpireTimeNotification.class.getName());
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
								UserCenterMyWarrantyWithTitle.this,
								StringUtils.toInt(policyId), intent, PendingIntent.FLAG_IMMUTABLE);
				aManager.cancel(pendingIntent);
			}
		} catch (Exception e) {
		}
	}

	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The car result sets the version name right away and starts the pinpai request for the
		// car image.
		if (requestCode == AppConstant.CAR_SELECT_REQ
				&& resultCode == AppConstant.CAR_SELECT_RES) {
			version = (Version) data.getSerializableExtra("version");
			brand = (Brand) data.getSerializableExtra("brand");
			if (version != null) {
				user_center_car_type_name.setText(version.getModelsVersion());
			}
			if (brand != null) {
				UIHelper.operateGetPinpai(appContext, version.getVersionId(), mHandler);
			}
		} else if (requestCode == AppConstant.INS_TYPE_REQ
				&& resultCode == AppConstant.INS_TYPE_RES) {
			// The insurer result fills the logo, name and hotline. doSave later reads the stored
			// corporation.
			corporation = (Corporation) data
					.getSerializableExtra("corporation");
			if (corporation != null) {
				UrlImageViewHelper.setUrlDrawable(user_center_ins_company_logo,
						"http://app-server.example" + corporation.getLogo());
				user_center_ins_company_name.setText(corporation.getCompany());
				user_center_ins_company_call.setText(corporation.getHotline());
				user_center_ins_company_call.setVisibility(View.VISIBLE);
			}
			// Old rows are removed first because showAdditionalServices appends to this layout
			// when the services reply arrives.
			user_center_service_ll.removeAllViews();
			UIHelper.operateGetServiceCompanyResult(
					2,
					appContext, new StringBuilder(String.valueOf(corporation
							.getId())).toString(), "增值", mHandler);
		}
	}
}
